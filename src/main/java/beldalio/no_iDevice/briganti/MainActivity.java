/*
 * Builds a points calculator screen with five spinners, one for each input: PSA, clinical stage,
 * primary and secondary grade, and percentage. Their positions are turned into a total score.
 * addItemsToSpinners fills each spinner and gives it the same selection listener. On any change,
 * that listener reads all five current positions, checks them with ValidateIndex and sums them in
 * ComputeTotalPoints. ComputeTotalPoints works on list positions, so its tables must stay aligned
 * with the lists. An options menu resets the spinners or shows an about dialog.
 */
package beldalio.no_iDevice.briganti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    private Spinner spinnerPsa;
    private Spinner spinnerCs;
    private Spinner spinnerPgg;
    private Spinner spinnerSgg;
    private Spinner spinnerPpc;
    private EditText txtTotalPoints;

    private Button buttonInterpret;

    /**
     * Shown in the result field after a reset, until a selection listener writes a total.
     */
    public static final String initial_text = "No selections made!";
    public static final int CLEARTEXT = Menu.FIRST;
    public static final int ABOUT = Menu.FIRST + 1;

    /**
     * Called when the activity is first created.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_main);

        spinnerPsa = findViewById(R.id.spinner_psa);
        spinnerCs = findViewById(R.id.spinner_cs);
        spinnerPgg = findViewById(R.id.spinner_pgg);
        spinnerSgg = findViewById(R.id.spinner_sgg);
        spinnerPpc = findViewById(R.id.spinner_ppc);

        txtTotalPoints = findViewById(R.id.txtTotalPoints);
        buttonInterpret = findViewById(R.id.button_interpret);

        // The views must already be bound, because this fills the spinners and attaches the button
        // listener.
        addItemsToSpinners();
        ClearAll();
    }

    // add items into spinners
    public void addItemsToSpinners() {
        List<String> list_psa = new ArrayList<String>();
        // Gives 18 entries, 2 to 36 in steps of 2, one for each slot of psaPoints. Each is padded
        // to width 4, e.g. "   2".
        for (int i = 1; i <= 18; i++) {
            list_psa.add(String.format("%4d", i * 2));
        }

        List<String> list_cs = new ArrayList<String>();
        list_cs.add("  T1");
        list_cs.add("  T2");
        list_cs.add("  T3");

        List<String> list_pgg = new ArrayList<String>();
        list_pgg.add("<= 3");
        list_pgg.add(">= 4");

        List<String> list_sgg = new ArrayList<String>();
        list_sgg.add("<= 3");
        list_sgg.add(">= 4");

        List<String> list_ppc = new ArrayList<String>();
        // Gives 10 entries, 10 to 100. ComputeTotalPoints scores position i as 10*(i+1), so the
        // points equal the shown percentage, e.g. position 9 gives 100.
        for (int i = 1; i <= 10; i++) {
            list_ppc.add(String.format("%4d", i * 10));
        }

        SetDataAdapterAndListener(spinnerPsa, list_psa);
        SetDataAdapterAndListener(spinnerCs, list_cs);
        SetDataAdapterAndListener(spinnerPgg, list_pgg);
        SetDataAdapterAndListener(spinnerSgg, list_sgg);
        SetDataAdapterAndListener(spinnerPpc, list_ppc);

        buttonInterpret.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage("In the original paper from 2006 \"A Nomogram for Staging of Exclusive Nonobturator Lymph Node Metastases in Men with Localized Prostate Cancer\" Briganti suggested a cut-off value for probability of lymphnode metastases at 5,5% as an indication for lymphadenectomy, corresponding to a total \"Briganti-score\" of 90 points, giving a negative predictive value of 98,6%. This is also what is suggested in the EAU guidelines.")
                        .setTitle("Interpretation")
                        .setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is not cancelable, so this button is the only way to close
                        // it.
                        dialog.cancel();
                    }});

                builder.create().show();
            }
        });

        // Selects the first entry of each list and restores the placeholder text.
        ClearAll();
    }

    public void SetDataAdapterAndListener(Spinner sp, List<String> list) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                MainActivity.this, android.R.layout.simple_spinner_item, list);

        // The open drop-down rows use a different layout from the closed spinner.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
        sp.setAdapter(dataAdapter);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(
                    AdapterView<?> parent, View view, int pos, long id) {
                // The pos argument is ignored. All five spinners are read every time, so the total
                // reflects the whole current selection, not only the one that changed.
                txtTotalPoints.setText
                        (String.format("Total points = %d",ComputeTotalPoints
                                (ValidateIndex(spinnerPsa.getSelectedItemPosition()),
                                 ValidateIndex(spinnerCs.getSelectedItemPosition()),
                                 ValidateIndex(spinnerPgg.getSelectedItemPosition()),
                                 ValidateIndex(spinnerSgg.getSelectedItemPosition()),
                                 ValidateIndex(spinnerPpc.getSelectedItemPosition()))));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * getSelectedItemPosition returns -1 when nothing is selected, so an invalid position throws
     * here instead of reaching the lookups.
     */
    public int ValidateIndex(int i) {
        if (i < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return i;
    }

    /**
     * Each index is a spinner position, not a clinical value, so this must match the lists built
     * in addItemsToSpinners. Worked example: PSA 10 (index 4, 13) + T2 (22) + primary ">= 4" (48)
     * + secondary "<= 3" (0) + 30% (index 2, 30) = 113.
     */
    int ComputeTotalPoints
            (int psa_ix, int cs_ix, int pgg_ix, int sgg_ix, int ppc_ix)
    {
        // Holds one value for each PSA list position, from 3 at position 0 (PSA 2) to 48 at
        // position 17 (PSA 36).
        final int[] psaPoints = {
                3, 5, 8, 11, 13, 16, 19,
                22, 25, 27, 29, 32, 35,
                38, 40, 42, 45, 48};

        int points = psaPoints[psa_ix];

        // Positions 0, 1 and 2 are T1, T2 and T3. Any other position throws rather than adding
        // nothing.
        switch(cs_ix) {
            case 0:
                points += 0;
                break;
            case 1:
                points += 22;
                break;
            case 2:
                points += 74;
                break;
            default:
                throw new ArrayIndexOutOfBoundsException();
        }

        // Position 1 (">= 4") adds 48 for the primary grade and 13 for the secondary, and position
        // 0 adds nothing. The range is 13 (3+10) to 283 (48+74+48+13+100).
        points += (48 * (1 == pgg_ix ? 1 : 0)) + (13 * (1 == sgg_ix ? 1 : 0)) + (10 * (ppc_ix + 1));

        return points;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Menu.FIRST-based ids keep the two items distinct in onOptionsItemSelected.
        m.add(0, CLEARTEXT, 0, "Clear All");
        m.add(0, ABOUT, 0, "About");
        return true;
    }

    public void ClearAll(){
        spinnerPsa.setSelection(0);
        spinnerCs.setSelection(0);
        spinnerPgg.setSelection(0);
        spinnerSgg.setSelection(0);
        spinnerPpc.setSelection(0);
        txtTotalPoints.setText(initial_text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        // Unknown ids return false, so the platform can go on handling them.
        switch (i.getItemId()) {
            case CLEARTEXT:
                ClearAll();
                return true;
            case ABOUT:
                AlertDialog.Builder d = new AlertDialog.Builder(this);
                d.setTitle("Briganti Nomogram - Urology tool");
                d.setMessage("\u00a9 Sample Apps 2015.\n\nCompute Total Points for predicting probability of lymph nodes invasion from 5 parameters.");
                // A null listener makes the button just dismiss the dialog.
                d.setPositiveButton("OK", null);
                d.show();
                return true;
        }
        return false;
    }

} // End of MainActivity class
