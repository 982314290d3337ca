package app.vendor.platform.events;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
