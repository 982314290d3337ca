package app.consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzbz;

import java.util.ArrayList;
import java.util.List;

/**
 * Options used when debugging consent. Objects of this class are created with
 * {@link ConsentDebugSettings.DebugSettingsBuilder#build()}.
 */
public class ConsentDebugSettings
{
	private final boolean debugDevice;
	private final int debugGeography;

	/** The builder for {@link ConsentDebugSettings}. */
	public static class DebugSettingsBuilder
	{
		private final Context context;
		private final List<String> testDeviceIds = new ArrayList<>();

		/**
		 * Starts at 0, and build copies it unchanged because no setter changes it.
		 */
		private int geography = 0;

		private boolean forceDebug;

		public DebugSettingsBuilder(Context context)
		{
			// Keeps the application context so the builder does not hold on to a short-lived
			// activity.
			this.context = context.getApplicationContext();
		}

		/**
		 * Creates {@link ConsentDebugSettings} based on the options passed into this builder.
		 */
		public ConsentDebugSettings build()
		{
			// The device is a debugging device if the SDK reports it as one, if its id is in the
			// test device list, or if forceDebug has been set.
			boolean debugDevice =
					zzbz.zza() || testDeviceIds.contains(zzbz.zza(context)) || forceDebug;

			// The builder is read only during construction; later changes to it do not reach the
			// built settings.
			return new ConsentDebugSettings(debugDevice, this);
		}
	}

	private ConsentDebugSettings(boolean debugDevice, DebugSettingsBuilder debugSettingsBuilder)
	{
		this.debugDevice = debugDevice;
		this.debugGeography = debugSettingsBuilder.geography;
	}

	/** Returns the debug geography that has been specified. */
	public int getDebugGeography()
	{
		return debugGeography;
	}

	/**
	 * Checks to see whether this is a debugging device.
	 */
	public boolean isDebugDevice()
	{
		return debugDevice;
	}
}
