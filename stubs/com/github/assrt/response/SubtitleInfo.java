// Stand-in for the app's copy of an OpenSubtitles client: one search result.
package com.github.assrt.response;

import java.util.Map;

public class SubtitleInfo {
    public final Map fields;

    public SubtitleInfo(Map fields) {
        this.fields = fields;
    }

    public int getSubtitleFileId() {
        return Integer.parseInt(String.valueOf(fields.get("IDSubtitleFile")));
    }

    public String getFileName() {
        return (String) fields.get("SubFileName");
    }

    public String getFormat() {
        return (String) fields.get("SubFormat");
    }

    public String getLanguage() {
        return (String) fields.get("LanguageName");
    }
}
