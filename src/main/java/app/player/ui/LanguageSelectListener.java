/*
 * Converts the language picked in the spinner to a three-letter code and stores it on the subtitle
 * dialog. It then empties the result list so that results for the previous language stop showing.
 */
package app.player.ui;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

/**
 * Spinner listener that sets the subtitle search language and clears the results.
 */
public final class LanguageSelectListener implements AdapterView.OnItemSelectedListener {

    public final SubtitleDialog owner;
    public final TypedArray languageNames;

    /**
     * Creates a new listener.
     *
     * @param languageNames the language codes shown by the spinner
     */
    public LanguageSelectListener(SubtitleDialog owner, TypedArray languageNames) {
        this.owner = owner;
        this.languageNames = languageNames;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The loop below scans the installed locales linearly. The first locale whose two-letter
        // language matches supplies its three-letter form, so "de" becomes "deu". With no match,
        // the language is left empty.
        String code = this.languageNames.getString(position);
        SubtitleDialog dialog = this.owner;
        Locale[] locales = Locale.getAvailableLocales();
        int i = locales.length;
        int j = 0;
        String iso3Language;
        while (true) {
            if (j >= i) {
                iso3Language = "";
                break;
            }
            Locale l = locales[j];
            if (code.equals(l.getLanguage())) {
                iso3Language = l.getISO3Language();
                break;
            }
            j++;
        }
        dialog.language = iso3Language;
        // Setting subtitles to null and notifying makes the adapter redraw with no rows until the
        // next search fills it.
        dialog.subtitleAdapter.subtitles = null;
        dialog.subtitleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

}
