package android.video.player.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the small file-operation screens (fayalaccess, fayalaccessaudio, poottukafiles).
 */
public class LanguageActivity extends AppCompatActivity {
}
