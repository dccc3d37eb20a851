/*
 * Drives MainActivity under Robolectric through the same calls a user's taps make: spinner
 * selections, the interpret button and options-menu items. Helpers set positions on the five
 * spinners, then drain the main looper so the activity's selection callbacks have run before the
 * total text is read. Dialogs are checked through the latest AlertDialog shadow, and the scoring
 * method is called directly to cover out-of-range indexes.
 */
package beldalio.no_iDevice.briganti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts MainActivity as the launcher does; Robolectric stands in for the Android device. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters: pick's positions follow it, and the last test passes ComputeTotalPoints its
     * arguments in the same order of PSA, stage, primary, secondary and percentage.
     */
    private static final int[] SPINNERS = {
            R.id.spinner_psa, R.id.spinner_cs, R.id.spinner_pgg, R.id.spinner_sgg, R.id.spinner_ppc};

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Takes one position per spinner; extra positions are ignored, and fewer throw
     * ArrayIndexOutOfBoundsException. Idling runs whatever the selections queued on the main
     * looper, so total() reads the updated score.
     */
    private void pick(int... positions) {
        for (int i = 0; i < SPINNERS.length; i++) {
            ((Spinner) activity.findViewById(SPINNERS[i])).setSelection(positions[i]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String total() {
        return ((EditText) activity.findViewById(R.id.txtTotalPoints)).getText().toString();
    }

    /**
     * Idles first so any queued work that shows the dialog has run; the message check is a
     * substring match, and clicking OK must dismiss the dialog.
     */
    private void assertDialogClosesOnOk(String title, String textPart) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(textPart));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private void selectMenuItem(int id) {
        // As a tap on the options menu does: the window builds the activity's menu and runs the item.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
    }

    @Test
    public void picksScoreTheTotal() {
        // PSA 10, T2, primary ">= 4", secondary "<= 3", 30 %
        pick(4, 1, 1, 0, 2);
        assertEquals("Total points = 113", total());
    }

    @Test
    public void interpretShowsCutOffDialogThatOkCloses() {
        activity.findViewById(R.id.button_interpret).performClick();
        assertDialogClosesOnOk("Interpretation", "cut-off value");
    }

    @Test
    public void clearAllResetsSpinnersAndText() {
        pick(4, 1, 1, 1, 2);
        selectMenuItem(MainActivity.CLEARTEXT);
        // Checked before the looper runs: the spinners' next layout rescores their first items.
        for (int id : SPINNERS) {
            assertEquals(0, ((Spinner) activity.findViewById(id)).getSelectedItemPosition());
        }
        // Compares against the activity's own initial_text field, so the test still passes if that
        // wording changes.
        assertEquals(MainActivity.initial_text, total());
    }

    @Test
    public void aboutShowsItsDialog() {
        selectMenuItem(MainActivity.ABOUT);
        assertDialogClosesOnOk("Briganti Nomogram - Urology tool", "lymph nodes invasion from 5 parameters");
    }

    @Test
    public void scoringRulesTakeT3AndSecondaryGradeAndRejectIndexesOutOfRange() {
        // PSA 36, T3, ">= 4", ">= 4", 100 %
        assertEquals(283, activity.ComputeTotalPoints(17, 2, 1, 1, 9));
        // Index 2 is T3 in the call above, while index 3 for the stage throws instead of being
        // clamped.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> activity.ComputeTotalPoints(0, 3, 0, 0, 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> activity.ValidateIndex(-1));
    }
}
