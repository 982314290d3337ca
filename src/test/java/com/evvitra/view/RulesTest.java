/*
 * Checks the rules that the gameplay tests rest on. They cover where a dragged card may land and
 * what a tap does when a card has somewhere to go or nowhere. They also cover how a saved game is
 * restored or replaced by a new deal, when a game counts as won, and how the win dialog shows and
 * keeps the time and the best time.
 */
package com.evvitra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the player's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  @Test
  public void dragLandsOnlyWhereTheRulesLetIt() throws Exception {
    // Pile 1 holds the black seven of spades. Pile 0 holds the black eight, pile 2 the red ten,
    // pile 4 a king and pile 5 an ace, while pile 3 is empty. Pile 6 holds the ace of clubs on the
    // two of hearts.
    Table.save(new String[] {"C8", "S7", "H10", "", "D13", "H1", "H2 C1"}, Table.NO_FOUNDATIONS, "c4", "");
    Table table = new Table();
    // tableau: one lower and the other colour, nothing else
    table.drag(table.tableau(1, 0), table.tableau(0, 0));
    table.drag(table.tableau(1, 0), table.tableau(2, 0));
    assertEquals("S7", table.pile("tableau", 1));
    // an empty tableau pile takes a king alone
    table.drag(table.tableau(1, 0), Table.emptyTableau(3));
    assertEquals("S7", table.pile("tableau", 1));
    // The seven could not fill the empty pile 3, but the king D13 does.
    table.drag(table.tableau(4, 0), Table.emptyTableau(3));
    assertEquals("D13", table.pile("tableau", 3));
    // an empty foundation takes an ace alone
    table.drag(table.tableau(0, 0), Table.foundation(0));
    assertEquals("C8", table.pile("tableau", 0));
    table.drag(table.tableau(5, 0), Table.foundation(0));
    assertEquals("H1", table.pile("foundation", 0));
    // a foundation takes the next card of its suit, one card at a time
    table.drag(table.tableau(6, 0), Table.foundation(0));
    table.drag(table.tableau(6, 1), Table.foundation(0));
    assertEquals("H1", table.pile("foundation", 0));
    table.drag(table.tableau(6, 1), Table.foundation(1));
    table.drag(table.tableau(6, 0), Table.foundation(0));
    assertEquals("H1 H2", table.pile("foundation", 0));
    assertEquals("C1", table.pile("foundation", 1));
    // a card of the stock is never dragged: it is turned onto the waste
    table.drag(Table.stock(), table.tableau(2, 0));
    assertEquals("H10", table.pile("tableau", 2));
    assertEquals("C4", table.pile("waste", 0));
  }

  @Test
  public void tapOffersAFoundationCardToTheTableauAndLeavesACardWithNowhereToGo() throws Exception {
    Table.save(new String[] {"S6", "D9", "", "", "", "", ""}, new String[] {Table.run('H', 5), "", "", ""}, "c4", "");
    Table table = new Table();
    // The foundation's top card H5 goes down onto the black six, leaving hearts up to four. D9 has
    // nowhere to go, so tapping it leaves it in place.
    table.tap(Table.foundation(0));
    assertEquals("S6 H5", table.pile("tableau", 0));
    assertEquals(Table.run('H', 4), table.pile("foundation", 0));
    table.tap(table.tableau(1, 0));
    assertEquals("D9", table.pile("tableau", 1));
  }

  @Test
  public void restoreTurnsTheTopsUpAndAnUnreadableSaveDealsANewGame() throws Exception {
    // The save holds the tableau top face down, the stock card face up and the waste card face
    // down. Restoring turns the tableau and waste tops up and the stock card down.
    Table.save(new String[] {"h5 h6", "", "", "", "", "", ""}, Table.NO_FOUNDATIONS, "C4", "d2");
    Table table = new Table();
    assertEquals("h5 H6", table.pile("tableau", 0));
    assertEquals("c4", table.pile("stock", 0));
    assertEquals("D2", table.pile("waste", 0));
    table.tap(Table.stock());
    View board = table.board();
    // Laying the board out 80 px narrower must keep all seven source decks.
    board.layout(0, 0, board.getWidth() - 80, board.getHeight());
    assertEquals(7, table.board().sourceDecks.size());
    assertEquals("D2 C4", table.pile("waste", 0));
    table.controller.pause().stop().destroy();
    // Both strings, one with an empty deck field and one that is not JSON, must give a fresh deal
    // with seven cards in the last pile.
    for (String save : new String[] {"{\"sourceDeck\":\"\"}", "not a game"}) {
      Table.prefs("solitaireTest3").edit().putString("game", save).commit();
      Table fresh = new Table();
      assertEquals(7, fresh.pile("tableau", 6).split(" ").length);
      fresh.controller.pause().stop().destroy();
    }
  }

  @Test
  public void noWinWhileTheStockHoldsCards() throws Exception {
    // Every foundation but spades is complete, and the stock still holds the king of spades. So
    // moving S12 onto spades leaves the game unwon.
    Table.save(new String[] {"S12", "", "", "", "", "", ""},
        new String[] {Table.run('H', 13), Table.run('D', 13), Table.run('C', 13), Table.run('S', 11)}, "s13", "");
    Table table = new Table();
    table.tap(table.tableau(0, 0));
    assertEquals(Table.run('S', 12), table.pile("foundation", 3));
    assertNull(table.activity.getSupportFragmentManager().findFragmentByTag("winner"));
  }

  /** Wins with the given stored time and best time; gives the dialog's time and best. */
  private static String[] win(long elapsed, Long best) throws Exception {
    // Clearing the chrono preferences first keeps a best time from an earlier call out of this
    // one. Destroying the activity at the end lets the next call start its own Table.
    Table.saveOneMoveFromWinning();
    Table.prefs("chrono").edit().clear().putLong("elapseTime", elapsed).commit();
    if (best != null) Table.prefs("chrono").edit().putLong("best", best).commit();
    Table table = new Table();
    table.tap(table.tableau(0, 0));
    View dialog = table.dialog("winner");
    String[] shown = {((TextView) dialog.findViewById(R.id.time)).getText().toString(),
        ((TextView) dialog.findViewById(R.id.best)).getText().toString()};
    table.controller.pause().stop().destroy();
    return shown;
  }

  @Test
  public void timeShowsHoursPastAnHourAndOnlyAFasterNonZeroBestIsReplaced() throws Exception {
    // 3723000 ms is 1 h 2 min 3 s, so the time is shown with hours. With no best stored, the best
    // field reads "10:00" and no best is saved.
    String[] slow = win(3723000, null);
    assertTrue(slow[0], slow[0].matches("01:02:0\\d"));
    assertEquals("10:00", slow[1]);
    assertFalse(Table.prefs("chrono").contains("best"));
    // A stored best of 50 s beats 90 s and is kept. A stored best of 0 is not replaced by 90 s
    // either, and it stays 0 in the preferences.
    assertEquals("00:50", win(90000, 50000L)[1]);
    assertEquals("00:00", win(90000, 0L)[1]);
    assertEquals(0, Table.prefs("chrono").getLong("best", -1));
  }
}
