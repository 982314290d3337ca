/*
 * End-of-game dialog that shows the elapsed time passed in its arguments and the best time stored
 * in the "chrono" preferences. Nothing here writes the best time. Every dismissal sends a local
 * "game-new" broadcast, so closing the dialog by any route starts a new game.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvitra.view.R;

import java.text.DecimalFormat;

public class WinnerDialogFragment extends SafeDialogFragment {

    /**
     * Splits milliseconds into [HH:]MM:SS, adding hours only when nonzero; 3,725,000 ms gives 1
     * hour, 2 minutes and 5 seconds, shown as "01:02:05", and 65,000 ms gives "01:05".
     */
    private String formatTime(final long time) {
        final DecimalFormat df = new DecimalFormat("00");
        int secs = (int) ((time % 60000) / 1000);
        int mins = (int) ((time % 3600000) / 60000);
        int hours = (int) (time / 3600000);
        String s = hours > 0 ? df.format(hours) + ":" : "";
        s += df.format(mins) + ":";
        s += df.format(secs);
        return s;
    }

    /**
     * The Long is unboxed by putLong, so a null argument throws a NullPointerException.
     */
    public static WinnerDialogFragment newInstance(Long elapse) {
        WinnerDialogFragment frag = new WinnerDialogFragment();
        Bundle args = new Bundle();
        args.putLong("elapse", elapse);
        frag.setArguments(args);
        return frag;
    }

    public void bindViews(View view) {
        View btnNewGame = view.findViewById(R.id.newGame);
        btnNewGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also triggers onDismiss and its new-game broadcast.
                dismiss();
            }
        });
        final long elapsed = getArguments().getLong("elapse");
        final TextView time = view.findViewById(R.id.time);
        time.setText(formatTime(elapsed));
        final SharedPreferences preferences = getActivity().getSharedPreferences("chrono", Context.MODE_PRIVATE);
        // With no stored best time, ten minutes (600,000 ms) is shown, which formats as "10:00".
        final long bestTime = preferences.getLong("best", 10 * 60 * 1000L);
        final TextView best = view.findViewById(R.id.best);
        best.setText(formatTime(bestTime));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_winner, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Receivers registered for "game-new" with LocalBroadcastManager get this intent within
        // the app's process.
        final Intent intent = new Intent("game-new");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the layout is inflated, so the views looked up in bindViews exist.
        bindViews(view);
    }
}
