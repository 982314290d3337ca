package com.evvitra.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.DialogFragment;

import com.evvitra.custom.SolitaireView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the app as a player does: starts MainActivity, touches the board, reads what it shows.
 * Cards are written like "h5" (five of hearts, face down) or "S12" (queen of spades, face up).
 */
final class Table {
  // the board's geometry at the 800x480 landscape screen of robolectric.properties
  static final int CARD_W = 800 / 11, GAP = (800 - CARD_W * 7) / 14, ROW = (int) (480 * 0.35);
  private static final String SUITS = "HDCS";
  private static final java.util.List<String> SUIT_NAMES = java.util.Arrays.asList("EHeart", "EDiamond", "EClub", "ESpade");

  static final String[] NO_FOUNDATIONS = {"", "", "", ""};

  final ActivityController<MainActivity> controller;
  final MainActivity activity;

  Table() {
    MainActivity.undoHistory.clear();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    idle();
  }

  /** Stores a game where the app keeps its saved game, so the next start restores it. */
  static void save(String[] tableau, String[] foundations, String stock, String waste) throws Exception {
    JSONArray sources = new JSONArray(), targets = new JSONArray();
    for (String pile : tableau) sources.put(pile(pile));
    for (String pile : foundations) targets.put(pile(pile));
    JSONObject game = new JSONObject().put("sourceDeck", sources).put("targetDeck", targets)
        .put("wasteDeck", pile(stock)).put("wasteDeck2", pile(waste));
    prefs("solitaireTest3").edit().putString("game", game.toString()).commit();
  }

  /** The cards of a suit from the ace up to the given value, face up. */
  static String run(char suit, int to) {
    StringBuilder cards = new StringBuilder(suit + "1");
    for (int v = 2; v <= to; v++) cards.append(' ').append(suit).append(v);
    return cards.toString();
  }

  /** All foundations full but the king of spades, which lies alone on the tableau. */
  static void saveOneMoveFromWinning() throws Exception {
    save(new String[] {"S13", "", "", "", "", "", ""},
        new String[] {run('H', 13), run('D', 13), run('C', 13), run('S', 12)}, "", "");
  }

  static android.content.SharedPreferences prefs(String name) {
    return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  private static JSONArray pile(String cards) throws Exception {
    JSONArray pile = new JSONArray();
    for (String card : cards.split(" ")) {
      if (card.isEmpty()) continue;
      String suit = SUIT_NAMES.get(SUITS.indexOf(Character.toUpperCase(card.charAt(0))));
      pile.put(new JSONObject().put("value", Integer.parseInt(card.substring(1))).put("land", suit)
          .put("turned", Character.isUpperCase(card.charAt(0))));
    }
    return pile;
  }

  /** A pile of the shown board, in the notation above: "tableau" 0..6, "foundation" 0..3, "stock", "waste". */
  String pile(String kind, int index) throws Exception {
    JSONObject status = new JSONObject(board().getStatus());
    JSONArray cards = kind.equals("tableau") ? status.getJSONArray("sourceDeck").getJSONArray(index)
        : kind.equals("foundation") ? status.getJSONArray("targetDeck").getJSONArray(index)
        : status.getJSONArray(kind.equals("stock") ? "wasteDeck" : "wasteDeck2");
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < cards.length(); i++) {
      JSONObject card = cards.getJSONObject(i);
      char suit = SUITS.charAt(SUIT_NAMES.indexOf(card.getString("land")));
      text.append(i > 0 ? " " : "").append(card.getBoolean("turned") ? suit : Character.toLowerCase(suit)).append(card.getInt("value"));
    }
    return text.toString();
  }

  /** The window of the dialog fragment shown under the given tag. */
  View dialog(String tag) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment.requireDialog().getWindow().getDecorView();
  }

  SolitaireView board() {
    return (SolitaireView) ((ViewGroup) activity.findViewById(R.id.gameContainer)).getChildAt(0);
  }

  /** Where card j of tableau pile i shows its corner. */
  int[] tableau(int i, int j) {
    android.graphics.Rect bounds = board().sourceDecks.get(i).cards.get(j).bounds;
    return new int[] {bounds.left + 10, bounds.top + 5};
  }

  /** An empty tableau pile's place. */
  static int[] emptyTableau(int i) {
    return new int[] {GAP * (4 + i) + CARD_W * i + 10, ROW + 10};
  }

  static int[] foundation(int i) {
    return new int[] {GAP * (7 + i) + CARD_W * (3 + i) + 10, GAP + 10};
  }

  static int[] stock() {
    return new int[] {GAP * 4 + 10, GAP + 10};
  }

  static int[] waste() {
    return new int[] {GAP * 5 + CARD_W + 10, GAP + 10};
  }

  void tap(int[] at) {
    touch(MotionEvent.ACTION_DOWN, at);
    touch(MotionEvent.ACTION_UP, at);
    idle();
  }

  /** A drag: the board takes a touch held over 200 ms (wall clock) as a drag, not a tap. */
  void drag(int[] from, int[] to) throws InterruptedException {
    touch(MotionEvent.ACTION_DOWN, from);
    Thread.sleep(250);
    touch(MotionEvent.ACTION_MOVE, to);
    touch(MotionEvent.ACTION_UP, to);
    idle();
  }

  private void touch(int action, int[] at) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
    board().dispatchTouchEvent(event);
    event.recycle();
  }

  void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }
}
