/*
 * Exercises the solitaire board through the main activity under Robolectric: the deal, stock and
 * waste, taps, drags, undo, new games, autocomplete, winning, the timer and restoring after a
 * restart. Most tests store a position with Table.save, start a Table, act through tap, drag or
 * click, and then compare piles read back as strings. In those strings each card is a suit letter
 * plus a rank, separated by spaces, with the last card on top. A lowercase letter marks a
 * face-down card, as the deal test asserts for all but each pile's top.
 */
package com.evvitra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvitra.custom.Chronometer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The player's jobs on the board, one short test each, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  /**
   * Pile 0 holds a face-down h5 under the ace of spades, pile 1 the nine of diamonds, and pile 2 a
   * face-down c2 under the eight of clubs. So the ace can go to a foundation and the eight onto
   * the nine, and each move uncovers a card.
   */
  private static final String[] ONE_MOVE_TABLEAU = {"h5 S1", "D9", "c2 C8", "", "", "", ""};

  @Test
  public void startOpensTheBoardAndListensForTheGame() {
    Table table = new Table();
    assertTrue(table.board().isShown());
    for (int id : new int[] {R.id.gameTimer, R.id.buttomReset, R.id.buttomUndo, R.id.buttomShare, R.id.buttomCGU}) {
      assertTrue(table.activity.findViewById(id).isShown());
    }
    assertEquals(View.GONE, table.activity.findViewById(R.id.buttomAuto).getVisibility());
    // The autocomplete button starts hidden and is shown by a local broadcast with action
    // "button-autocomplete" and the extra visibility set to true.
    LocalBroadcastManager.getInstance(table.activity)
        .sendBroadcast(new Intent("button-autocomplete").putExtra("visibility", true));
    Table.idle();
    assertEquals(View.VISIBLE, table.activity.findViewById(R.id.buttomAuto).getVisibility());
  }

  @Test
  public void firstStartDealsSevenPilesAndTheStock() throws Exception {
    Table table = new Table();
    Set<String> cards = new HashSet<>();
    // Pile i must hold i + 1 cards with only its last one face up, 1 + 2 + ... + 7 = 28 cards.
    // With the 24 in the stock that makes 52, and a set size of 52 proves no card repeats.
    for (int i = 0; i < 7; i++) {
      String[] pile = table.pile("tableau", i).split(" ");
      assertEquals(i + 1, pile.length);
      for (int j = 0; j <= i; j++) {
        assertEquals(j == i, Character.isUpperCase(pile[j].charAt(0)));
        cards.add(pile[j].toUpperCase());
      }
    }
    String[] stock = table.pile("stock", 0).split(" ");
    assertEquals(24, stock.length);
    for (String card : stock) {
      assertTrue(Character.isLowerCase(card.charAt(0)));
      cards.add(card.toUpperCase());
    }
    assertEquals(52, cards.size());
    for (int i = 0; i < 4; i++) assertEquals("", table.pile("foundation", i));
    assertEquals("", table.pile("waste", 0));
  }

  @Test
  public void stockTurnsOntoTheWasteAndTheEmptyStockTakesItBack() throws Exception {
    Table.save(new String[] {"", "", "", "", "", "", ""}, Table.NO_FOUNDATIONS, "c5 h9 d2", "");
    Table table = new Table();
    // The stock's last card is turned face up onto the waste: "c5 h9 d2" leaves "c5 h9", and the
    // waste shows D2.
    table.tap(Table.stock());
    assertEquals("c5 h9", table.pile("stock", 0));
    assertEquals("D2", table.pile("waste", 0));
    table.tap(Table.stock());
    table.tap(Table.stock());
    assertEquals("", table.pile("stock", 0));
    assertEquals("D2 H9 C5", table.pile("waste", 0));
    // Tapping the empty stock brings all three waste cards back face down; the lowercase
    // comparison checks that none stays face up.
    table.tap(Table.stock());
    assertEquals("", table.pile("waste", 0));
    assertEquals(3, table.pile("stock", 0).split(" ").length);
    assertEquals(table.pile("stock", 0), table.pile("stock", 0).toLowerCase());
  }

  @Test
  public void tapSendsACardToAFoundationElseToATableauPileAndTurnsTheUncoveredCard() throws Exception {
    Table.save(ONE_MOVE_TABLEAU, Table.NO_FOUNDATIONS, "h3", "");
    Table table = new Table();
    // tableau(0, 1) is the ace on top of pile 0: it goes to the empty first foundation and the h5
    // under it turns up. The eight of clubs has no foundation to go to, so it goes onto the red
    // nine, and c2 turns up.
    table.tap(table.tableau(0, 1));
    assertEquals("S1", table.pile("foundation", 0));
    assertEquals("H5", table.pile("tableau", 0));
    table.tap(table.tableau(2, 1));
    assertEquals("D9 C8", table.pile("tableau", 1));
    assertEquals("C2", table.pile("tableau", 2));
  }

  @Test
  public void dragMovesAFaceUpRunWhereItMayLandElseItGoesBack() throws Exception {
    Table.save(new String[] {"d3 H8 S7", "C9", "S9", "", "", "", ""}, Table.NO_FOUNDATIONS, "h3", "");
    Table table = new Table();
    // Taking H8 from the middle of pile 0 carries the S7 above it, so the run lands as "C9 H8 S7"
    // and the d3 left on top turns up.
    table.drag(table.tableau(0, 1), table.tableau(1, 0));
    assertEquals("C9 H8 S7", table.pile("tableau", 1));
    assertEquals("D3", table.pile("tableau", 0));
    // The bounds are copied before the failed drag, so the card can be shown to go back to exactly
    // where it was.
    Rect before = new Rect(table.board().sourceDecks.get(2).cards.get(0).bounds);
    table.drag(table.tableau(2, 0), new int[] {400, 450});
    assertEquals("S9", table.pile("tableau", 2));
    assertEquals(before, table.board().sourceDecks.get(2).cards.get(0).bounds);
  }

  @Test
  public void undoPutsTheBoardBackMoveByMove() throws Exception {
    Table.save(ONE_MOVE_TABLEAU, Table.NO_FOUNDATIONS, "h3", "");
    Table table = new Table();
    String start = table.board().getStatus();
    table.tap(Table.stock());
    String afterStock = table.board().getStatus();
    // Each undo must restore exactly the status string recorded before one move.
    table.tap(table.tableau(0, 1));
    assertNotEquals(afterStock, table.board().getStatus());
    table.click(R.id.buttomUndo);
    assertEquals(afterStock, table.board().getStatus());
    table.click(R.id.buttomUndo);
    assertEquals(start, table.board().getStatus());
    // Once the history is used up, a third undo changes nothing.
    table.click(R.id.buttomUndo);
    assertEquals(start, table.board().getStatus());
  }

  @Test
  public void newGameDealsAfreshZeroesTheTimerAndForgetsTheHistory() throws Exception {
    Table.save(ONE_MOVE_TABLEAU, Table.NO_FOUNDATIONS, "h3", "");
    Table table = new Table();
    table.tap(table.tableau(0, 1));
    // The button is made visible by hand so that the reset can be seen to hide it again.
    table.activity.findViewById(R.id.buttomAuto).setVisibility(View.VISIBLE);
    table.click(R.id.buttomReset);
    // Seven cards in the last pile and 24 in the stock show a full fresh deal instead of the
    // stored position.
    assertEquals(7, table.pile("tableau", 6).split(" ").length);
    assertEquals(24, table.pile("stock", 0).split(" ").length);
    Chronometer timer = table.activity.findViewById(R.id.gameTimer);
    assertFalse(timer.isRunning());
    assertEquals("00:00", timer.getText().toString());
    assertTrue(MainActivity.undoHistory.isEmpty());
    assertEquals(View.GONE, table.activity.findViewById(R.id.buttomAuto).getVisibility());
    // A new game also brings up the interstitial, as DialogsTest checks in detail.
    assertEquals("Advertisement", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }

  @Test
  public void autocompleteMovesTheCardsToTheirFoundationsUntilTheGameIsWon() throws Exception {
    // Every foundation but spades runs up to the queen, and spades up to the jack. The queen of
    // spades lies in pile 3 and the king face down in the stock. Tapping the queen puts it on
    // spades, and after that the autocomplete button is visible.
    Table.save(new String[] {"H13", "D13", "C13", "S12", "", "", ""},
        new String[] {Table.run('H', 12), Table.run('D', 12), Table.run('C', 12), Table.run('S', 11)}, "s13", "");
    Table table = new Table();
    table.tap(table.tableau(3, 0));
    View auto = table.activity.findViewById(R.id.buttomAuto);
    assertEquals(View.VISIBLE, auto.getVisibility());
    auto.performClick();
    // While autocomplete runs the new-game button is disabled; it must be enabled again once the
    // game is won and the "winner" fragment is shown.
    assertFalse(table.activity.findViewById(R.id.buttomReset).isEnabled());
    Table.idle();
    assertEquals(Table.run('H', 13), table.pile("foundation", 0));
    assertEquals(Table.run('S', 13), table.pile("foundation", 3));
    assertTrue(table.activity.getSupportFragmentManager().findFragmentByTag("winner") != null);
    assertTrue(table.activity.findViewById(R.id.buttomReset).isEnabled());
  }

  @Test
  public void autocompleteGivesEachSuitAFoundationOfItsOwn() throws Exception {
    // The hearts lie face up in one pile from king down to ace, and the diamonds fill the stock,
    // with the first two foundations empty. Either suit may take either empty foundation, so the
    // assertion accepts both orders.
    Table.save(new String[] {"H13 H12 H11 H10 H9 H8 H7 H6 H5 H4 H3 H2 H1", "", "", "", "", "", ""},
        new String[] {"", "", Table.run('C', 13), Table.run('S', 13)}, "d13 d12 d11 d10 d9 d8 d7 d6 d5 d4 d3 d2 d1", "");
    Table table = new Table();
    table.click(R.id.buttomAuto);
    Table.idle();
    String first = table.pile("foundation", 0), second = table.pile("foundation", 1);
    assertTrue(first + " / " + second, first.equals(Table.run('H', 13)) && second.equals(Table.run('D', 13))
        || first.equals(Table.run('D', 13)) && second.equals(Table.run('H', 13)));
  }

  @Test
  public void winShowsTheTimeAndTheBestAndItsButtonStartsANewGame() throws Exception {
    Table.saveOneMoveFromWinning();
    // A stored 90000 ms is 1:30. The clock keeps running through the winning move, so the shown
    // time is matched as "01:3" followed by any digit.
    Table.prefs("chrono").edit().putLong("elapseTime", 90000).commit();
    Table table = new Table();
    table.tap(table.tableau(0, 0));
    View dialog = table.dialog("winner");
    String time = ((TextView) dialog.findViewById(R.id.time)).getText().toString();
    assertTrue(time, time.matches("01:3\\d"));
    // The winning time also becomes the best, both as shown and as stored.
    assertEquals(time, ((TextView) dialog.findViewById(R.id.best)).getText().toString());
    assertTrue(Table.prefs("chrono").getLong("best", 0) >= 90000);
    dialog.findViewById(R.id.newGame).performClick();
    Table.idle();
    assertEquals(7, table.pile("tableau", 6).split(" ").length);
    assertEquals(24, table.pile("stock", 0).split(" ").length);
    // The dialog's button deals a fresh game, checked by the same pile counts as after a reset,
    // and undo is enabled.
    assertTrue(table.activity.findViewById(R.id.buttomUndo).isEnabled());
  }

  @Test
  public void timerStartsWithTheFirstMoveStopsOnPauseAndGoesOnAfter() throws Exception {
    Table table = new Table();
    Chronometer timer = table.activity.findViewById(R.id.gameTimer);
    // A started game leaves the clock stopped until the first move, here a stock tap.
    assertFalse(timer.isRunning());
    table.tap(Table.stock());
    assertTrue(timer.isRunning());
    ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
    // Pausing stops the clock and stores the elapsed time, at least the 5 s the clock moved on.
    table.controller.pause();
    assertFalse(timer.isRunning());
    long stored = Table.prefs("chrono").getLong("elapseTime", 0);
    assertTrue(stored >= 5000);
    // The 60 s that pass while paused must not count: after resume the elapsed time equals the
    // stored value to within 100 ms.
    ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60));
    table.controller.resume();
    assertTrue(timer.isRunning());
    assertEquals(stored, timer.getTimeElapsed(), 100);
    // A new game zeroes both the clock and the stored time.
    table.click(R.id.buttomReset);
    assertEquals(0, timer.getTimeElapsed(), 100);
    assertEquals(0, Table.prefs("chrono").getLong("elapseTime", -1));
  }

  @Test
  public void pauseSavesTheGameAndTheNextStartRestoresIt() throws Exception {
    Table table = new Table();
    table.tap(Table.stock());
    String status = table.board().getStatus();
    // After the activity is destroyed, a new Table must restore the same status string.
    table.controller.pause().stop().destroy();
    Table again = new Table();
    assertEquals(status, again.board().getStatus());
    again.tap(Table.stock());
    status = again.board().getStatus();
    // Switches Robolectric's configuration to portrait before the pause and resume; the board
    // status must be the same afterwards.
    RuntimeEnvironment.setQualifiers("+port");
    again.controller.pause().resume();
    Table.idle();
    assertEquals(status, again.board().getStatus());
  }
}
