/*
 * Binds to the playback service; on connection the controls are disabled and a DispatchTask is
 * posted to the main looper. refreshBands builds one bar column per band the first time a new band
 * count is reported. After that it maps each band level onto 0 to 100 for the bars and the line
 * chart, and enables controls according to eqEnabled. Presets are taken from the current levels
 * and written back band by band, and custom preset names are saved as a JSON list under
 * "custom_presets". Knob changes become bass, virtualizer, balance or music-stream volume.
 */
package android.video.player.audio.activ;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.video.player.audio.equalizer.LineChartView;
import android.video.player.widgets.VerticalSeekBar;
import android.video.player.widgets.roundbtn;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.equalizer.ui.BandSeekBarListener;
import app.equalizer.ui.CheckedChangeListener;
import app.equalizer.ui.Preset;
import app.equalizer.ui.PresetNameDialogListener;
import app.media.actions.ContextHolder;
import app.media.actions.MusicUtils;
import app.media2.MediaPlaybackControl;
import app.media2.PlaybackServiceStub;
import app.task.ActionClickListener;
import app.task.DispatchTask;
import listeners.RoundBtnListener;
import uplayer.video.player.R;

/**
 * The music equalizer: on/off switch, one upright bar per band with the curve, presets (the
 * equalizer's built-in ones, then custom ones kept as JSON under their name), bass, virtualizer,
 * balance and volume knobs. The effects live in MediaPlaybackService; they are reached through the
 * MediaPlaybackControl methods the service gives equalizer meanings (number of bands, band level
 * and range, preset count and names, bass and virtualizer strength, balance).
 */
public class EqualizerActivity extends AppCompatActivity implements RoundBtnListener, ServiceConnection {
    public static int STATE_VALUE;
    private static final String PRESETS_KEY = "custom_presets";
    public SharedPreferences prefs;
    public AudioManager audioManager;
    public MediaPlaybackControl playbackControl;
    public ContextHolder serviceToken;
    public final ArrayList presetNames = new ArrayList();
    public int presetCount;
    public TextView presetTitle;
    public AlertDialog presetDialog;
    public boolean pendingChange, presetEdited, levelsChanged, eqEnabled;
    public int bassStrength, virtualizerStrength;
    public roundbtn bassKnob, virtualizerKnob, balanceKnob, volumeKnob;
    public LineChartView lineChart;
    public float[] chartValues = new float[2];
    /** Span of the band level range (max - min, in millibels). */
    public float maxBandLevel;
    public SwitchCompat eqSwitch;
    public View eqLayout, eqControls;
    public LinearLayout bandContainer;
    public final ArrayList<VerticalSeekBar> bandBars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that the inflated layout uses it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        eqSwitch = findViewById(R.id.eq_switch);
        eqLayout = findViewById(R.id.eq_layout);
        eqControls = findViewById(R.id.eq_controls);
        bandContainer = findViewById(R.id.band_container);
        lineChart = findViewById(R.id.line_chart);
        presetTitle = findViewById(R.id.txt_preset);
        presetTitle.setOnClickListener(new ActionClickListener(0, this));
        findViewById(R.id.btn_save_preset).setOnClickListener(new PresetNameDialogListener(this));
        bassKnob = knob(R.id.bass_knob, R.string.bass);
        virtualizerKnob = knob(R.id.virtualizer_knob, R.string.virtualizer);
        balanceKnob = knob(R.id.balance_knob, R.string.balance);
        // The balance knob starts at the centre value of 50.
        balanceKnob.balanceMode = true;
        balanceKnob.setProgress(50);
        volumeKnob = knob(R.id.volume_knob, R.string.volume);
        eqSwitch.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        // Nothing reaches the effects until the service connects and playbackControl is set.
        serviceToken = MusicUtils.bindPlaybackService(this, this);
    }

    private roundbtn knob(int id, int label) {
        roundbtn knob = findViewById(id);
        knob.label = getString(label);
        knob.listener = this;
        return knob;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        playbackControl = PlaybackServiceStub.asInterface(service);
        // Bars and effect knobs stay off until refreshBands enables them according to eqEnabled.
        disableControls();
        // The posted task runs on the main thread after this callback has returned.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(7, this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playbackControl = null;
    }

    @Override
    protected void onDestroy() {
        MusicUtils.unbindPlaybackService(serviceToken);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void disableControls() {
        for (View v : bandBars) {
            v.setEnabled(false);
        }
        bassKnob.setEnabled(false);
        virtualizerKnob.setEnabled(false);
    }

    /** Builds the band bars once the service reports its bands, then shows the current levels. */
    public void refreshBands() {
        try {
            // The band count arrives through getAudioSessionId. Bars are rebuilt only when it is
            // positive and differs from the current count; otherwise the existing bars are reused.
            int bands = playbackControl.getAudioSessionId();
            if (bands > 0 && bands != bandBars.size()) {
                int[] range = playbackControl.getQueueIds();
                // range[0] is the lowest level and range[1] the highest, so -1500..1500 gives a
                // span of 3000.
                maxBandLevel = range[1] - range[0];
                bandContainer.removeAllViews();
                bandBars.clear();
                // Two extra slots pad the chart ends, so 5 bands give 7 values.
                chartValues = new float[bands + 2];
                for (short b = 0; b < bands; b++) {
                    LinearLayout column = new LinearLayout(this);
                    column.setOrientation(LinearLayout.VERTICAL);
                    column.setGravity(Gravity.CENTER_HORIZONTAL);
                    // A zero width with weight 1 gives every band column an equal share of the
                    // row.
                    column.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1));
                    VerticalSeekBar bar = new VerticalSeekBar(this);
                    bar.setMax(100);
                    bar.progressListener = new BandSeekBarListener(this, b);
                    column.addView(bar, new LinearLayout.LayoutParams(-2, 0, 1));
                    TextView label = new TextView(this);
                    // The reported value is divided by 1000 to give Hz. Integer division truncates
                    // the label, so 60000 shows "60 Hz" and 3600000 shows "3 kHz".
                    int hz = playbackControl.getRelativeIndex(b) / 1000;
                    label.setText(hz >= 1000 ? hz / 1000 + " kHz" : hz + " Hz");
                    label.setGravity(Gravity.CENTER_HORIZONTAL);
                    column.addView(label);
                    bandContainer.addView(column);
                    bandBars.add(bar);
                }
            }
            for (short b = 0; b < bandBars.size(); b++) {
                // The level is scaled by the span and offset by 50: with span 3000, a level of 750
                // gives 25 + 50 = 75 and a level of 0 gives 50. A zero span puts every bar at 50.
                int progress = maxBandLevel == 0 ? 50 : (int) (playbackControl.removeQueueIndex(b) * 100 / maxBandLevel) + 50;
                bandBars.get(b).setProgress(progress);
                bandBars.get(b).setEnabled(eqEnabled);
                chartValues[b + 1] = progress;
            }
            // Each padded end copies its neighbour, so the curve runs flat to the edges:
            // [_,40,60,70,_] becomes [40,40,60,70,70].
            chartValues[0] = chartValues[1];
            chartValues[chartValues.length - 1] = chartValues[chartValues.length - 2];
            // The chart gets a copy, so its values stay apart from chartValues.
            lineChart.values = chartValues.clone();
            lineChart.invalidate();
            bassKnob.setEnabled(eqEnabled);
            virtualizerKnob.setEnabled(eqEnabled);
        } catch (Exception e) {
            // A failing service call ends the refresh at that point; the error is only logged.
            e.printStackTrace();
        }
    }

    public ArrayList<String> loadPresetNames() {
        // A missing key reads as "[]", which gives an empty list instead of null.
        return new Gson().fromJson(prefs.getString(PRESETS_KEY, "[]"), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void savePresetNames(EqualizerActivity activity, ArrayList names) {
        // The whole list is rewritten as JSON on every save.
        activity.prefs.edit().putString(PRESETS_KEY, new Gson().toJson(names)).apply();
    }

    /** The current band levels under the given name, or null without an equalizer. */
    public Preset createPreset(String name) {
        try {
            // One level is read per built bar; with no bars the method returns null instead of an
            // empty preset.
            short[] levels = new short[bandBars.size()];
            for (short b = 0; b < levels.length; b++) {
                levels[b] = (short) playbackControl.removeQueueIndex(b);
            }
            return levels.length == 0 ? null : new Preset(name, levels);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void applyPreset(Preset preset) {
        // The null that createPreset returns without bands is ignored here.
        if (preset == null) {
            return;
        }
        try {
            for (short b = 0; b < preset.bands.length; b++) {
                // A failure stops the remaining bands, but refreshBands still runs to show
                // whatever levels are now set.
                playbackControl.seekRange(b, preset.bands[b]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshBands();
    }

    /** Knob values arrive stored two above the shown value (0..100). */
    @Override
    public void onProgressChanged(roundbtn knob, int progress) {
        // Two is subtracted and the result clamped at 0, so a raw 52 becomes 50 and a raw 1
        // becomes 0.
        int value = Math.max(0, progress - 2);
        // Before the service connects, changes are dropped and not saved.
        if (playbackControl == null) {
            return;
        }
        try {
            if (knob == bassKnob) {
                bassStrength = value;
                prefs.edit().putInt("bass_pref", value).apply();
                // The strength is sent as value × 10, so 50 becomes 500.
                playbackControl.setQueueIndex((short) (value * 10));
            } else if (knob == virtualizerKnob) {
                virtualizerStrength = value;
                prefs.edit().putInt("virtu_pref", value).apply();
                playbackControl.skipToQueueItem((short) (value * 10));
            } else if (knob == balanceKnob) {
                // Values above 50 lower the first gain and values below 50 lower the second: 75
                // gives (0.5, 1), 20 gives (1, 0.4) and 50 gives (1, 1).
                playbackControl.setPanning(value > 50 ? (100 - value) / 50f : 1f, value < 50 ? value / 50f : 1f);
            } else {
                // The percentage is scaled to the stream maximum, so 60 with a maximum of 15 sets
                // 9; flag 0 shows no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouchUp() {
    }
}
