// Stand-in for the app's copy of an OpenSubtitles XML-RPC client.
package com.github.assrt.api;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.github.assrt.response.SubtitleFile;
import com.github.assrt.response.SubtitleInfo;

public interface OpenSubtitlesClient {
    void login(String user, String password, String language, String userAgent) throws IOException;

    void logout() throws IOException;

    List<SubtitleInfo> searchSubtitles(String language, String query, String season, String episode) throws IOException;

    List<SubtitleInfo> searchSubtitles(String language, File video) throws IOException;

    List<SubtitleFile> downloadSubtitles(int subtitleFileId) throws IOException;
}
