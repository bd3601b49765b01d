/*
 * Reads a whole subtitle stream into lines, removing byte order marks, then parses the lines in
 * the format picked by mode. Each caption goes into a DelaySnapshot, whose entries map the start
 * in ms to a Cue holding the end in ms and HTML text. Mode 9 reads SRT time lines, 8 ASS Dialogue
 * lines, 6 and 4 time-coded STL and SCC lines, and 7 TTML p elements; any other mode is read as
 * SMI SYNC blocks. SCC and SMI carry no end times, so each caption ends at the next start and the
 * last one gets 5000 ms.
 */
package app.captions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.subtitle.DelaySnapshot;

/**
 * Subtitle file parser; mode picks the format: 4 SCC, 5 SMI, 6 STL, 7 TTML, 8 ASS/SSA, 9 SRT.
 * The captions go into DelaySnapshot.entries, keyed by start time in ms, as Cue values.
 */
public final class FileNameHelper {
    /**
     * Values other than 4, 6, 7, 8 and 9 fall through to the SMI parser.
     */
    public final int mode;

    public FileNameHelper(int mode) {
        this.mode = mode;
    }

    /**
     * A caption: its end time in ms and its text (HTML, lines joined with <br>).
     */
    public static final class Cue {
        /**
         * The start time is the map key, so only the end is stored here.
         */
        public final int end;
        public final String text;

        public Cue(int end, String text) {
            this.end = end;
            this.text = text;
        }
    }

    public final DelaySnapshot parse(InputStream stream, String charset) throws IOException {
        DelaySnapshot snapshot = new DelaySnapshot();
        List<String> lines = new ArrayList<>();
        // A null charset means UTF-8. The reader is closed before any parsing, so the stream is
        // read in full first.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset == null ? "UTF-8" : charset))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Removes U+FEFF wherever it appears in a line, not only at the start of the file.
                lines.add(line.replace("\uFEFF", ""));
            }
        }
        switch (mode) {
            case 9: {
                // Accepts a comma or a dot before the milliseconds, e.g. 00:01:02,500 -->
                // 00:01:04,000.
                Pattern time = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
                for (int i = 0; i < lines.size(); i++) {
                    Matcher m = time.matcher(lines.get(i));
                    if (m.find()) {
                        StringBuilder text = new StringBuilder();
                        // Collects text lines until a blank line. i stops on that blank line, and
                        // the for loop then steps past it.
                        while (++i < lines.size() && !lines.get(i).trim().isEmpty()) {
                            text.append(text.length() > 0 ? "<br>" : "").append(lines.get(i));
                        }
                        // Unit 1000 treats the fraction as ms, so 00:01:02,500 gives 62500.
                        add(snapshot, ms(m, 1, 1000), ms(m, 5, 1000), text.toString());
                    }
                }
                break;
            }
            case 8: {
                Pattern time = Pattern.compile("(\\d+):(\\d+):(\\d+)[.:](\\d+)");
                for (String line : lines) {
                    if (line.startsWith("Dialogue:")) {
                        // A split limit of 10 keeps commas inside the text, which is the tenth
                        // field; start and end are the second and third fields. Lines with fewer
                        // fields match empty strings and are skipped.
                        String[] parts = line.substring(9).split(",", 10);
                        Matcher start = time.matcher(parts.length == 10 ? parts[1] : "");
                        Matcher end = time.matcher(parts.length == 10 ? parts[2] : "");
                        if (start.find() && end.find()) {
                            // ASS fractions are hundredths, so 0:00:05.25 gives 5250 ms. Override
                            // blocks in braces are removed, and \N or \n become line breaks.
                            add(snapshot, ms(start, 1, 100), ms(end, 1, 100),
                                    parts[9].replaceAll("\\{[^}]*\\}", "").replace("\\N", "<br>").replace("\\n", "<br>"));
                        }
                    }
                }
                break;
            }
            case 6:
            case 4: {
                // STL: "HH:MM:SS:FF , HH:MM:SS:FF , text"; SCC: "HH:MM:SS:FF<tab>hex words", each
                // caption lasting until the next one.
                Pattern time = Pattern.compile("^(\\d+):(\\d+):(\\d+)[:;](\\d+)");
                // Frame counts become ms at 25 fps for STL and 30 for SCC. Example: 00:00:01:15 is
                // 1000 + 15*1000/25 = 1600 in STL, but 1500 in SCC.
                int fps = mode == 6 ? 25 : 30;
                int last = -1;
                String lastText = null;
                for (String line : lines) {
                    Matcher m = time.matcher(line);
                    if (!m.find()) {
                        continue;
                    }
                    int start = ms(m, 1, fps);
                    if (mode == 6) {
                        String[] parts = line.split(",", 3);
                        // The end code is the second comma field. A line without one adds nothing.
                        // In the text, | becomes a line break.
                        Matcher end = time.matcher(parts.length == 3 ? parts[1].trim() : "");
                        if (end.find()) {
                            add(snapshot, start, ms(end, 1, fps), parts[2].trim().replace("|", "<br>"));
                        }
                        continue;
                    }
                    // The previous SCC caption ends where this one starts. An empty text, such as
                    // a line of only control codes, is not added, but last still moves forward.
                    if (lastText != null && !lastText.isEmpty()) {
                        add(snapshot, last, start, lastText);
                    }
                    last = start;
                    lastText = scc(line.substring(m.end()));
                }
                if (lastText != null && !lastText.isEmpty()) {
                    // The final SCC caption has no successor, so it gets 5 seconds. STL never sets
                    // lastText.
                    add(snapshot, last, last + 5000, lastText);
                }
                break;
            }
            case 7: {
                // begin must come before end within each p tag. DOTALL lets a paragraph span
                // lines, and the lazy group stops at the first closing tag.
                Matcher m = Pattern.compile("<p[^>]*?begin=\"([^\"]+)\"[^>]*?end=\"([^\"]+)\"[^>]*>(.*?)</p>", Pattern.DOTALL)
                        .matcher(String.join("\n", lines));
                while (m.find()) {
                    add(snapshot, clock(m.group(1)), clock(m.group(2)),
                            m.group(3).replaceAll("<br\\s*/?>", "<br>").replaceAll("<(?!br>)[^>]*>", "").trim());
                }
                break;
            }
            default: {
                // SMI: every <SYNC Start=ms> shows its text until the next SYNC.
                Matcher m = Pattern.compile("<SYNC[^>]*Start\\s*=\\s*\"?(\\d+)\"?[^>]*>(.*?)(?=<SYNC|</BODY|$)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                        .matcher(String.join("\n", lines));
                int last = -1;
                String lastText = null;
                while (m.find()) {
                    int start = Integer.parseInt(m.group(1));
                    if (lastText != null && !lastText.isEmpty()) {
                        add(snapshot, last, start, lastText);
                    }
                    last = start;
                    // Removes tags other than <br>, plus &nbsp;. A SYNC with no text left closes
                    // the previous caption without starting a new one.
                    lastText = m.group(2).replaceAll("(?i)<br\\s*/?>", "<br>").replaceAll("<(?!br>)[^>]*>", "")
                            .replace("&nbsp;", "").replace("\n", "").trim();
                }
                if (lastText != null && !lastText.isEmpty()) {
                    add(snapshot, last, last + 5000, lastText);
                }
            }
        }
        return snapshot;
    }

    private static void add(DelaySnapshot snapshot, int start, int end, String text) {
        snapshot.entries.put(start, new Cue(end, text));
    }

    /**
     * Groups h, m, s and a fraction of a second in 1/unit steps, from group first on.
     */
    private static int ms(Matcher m, int first, int unit) {
        // Example with unit 100: groups 0, 0, 5 and 25 give 5*1000 + 25*1000/100 = 5250.
        return (Integer.parseInt(m.group(first)) * 3600 + Integer.parseInt(m.group(first + 1)) * 60
                + Integer.parseInt(m.group(first + 2))) * 1000 + Integer.parseInt(m.group(first + 3)) * 1000 / unit;
    }

    /**
     * TTML times: "hh:mm:ss.fff", "hh:mm:ss:ff" or offsets like "12.5s" / "300ms".
     */
    private static int clock(String value) {
        value = value.trim();
        if (value.endsWith("ms")) {
            // "ms" must be tested before "s", since both end in s. Example: "300ms" gives 300 and
            // "12.5s" gives 12500.
            return (int) Double.parseDouble(value.substring(0, value.length() - 2));
        }
        if (value.endsWith("s")) {
            return (int) (Double.parseDouble(value.substring(0, value.length() - 1)) * 1000);
        }
        String[] parts = value.split(":");
        // Seconds may have a fraction, so 00:01:02.5 gives 62500. A fourth field is frames at 30
        // fps, so 00:00:01:15 gives 1500.
        double seconds = Double.parseDouble(parts[2]);
        return (int) ((Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + seconds) * 1000)
                + (parts.length > 3 ? Integer.parseInt(parts[3]) * 1000 / 30 : 0);
    }

    /**
     * The printable characters of the CEA-608 byte pairs of an SCC line; control codes are skipped.
     */
    private static String scc(String codes) {
        StringBuilder text = new StringBuilder();
        for (String word : codes.trim().split("\\s+")) {
            if (word.length() != 4) {
                continue;
            }
            // Each 4-digit hex word holds two bytes. Masking with 0x7f drops the top bit of each.
            int value = Integer.parseInt(word, 16);
            int high = (value >> 8) & 0x7f;
            int low = value & 0x7f;
            if (high < 0x20) {
                // A control code; a new row starts a new line.
                if (high >= 0x10 && low >= 0x40 && text.length() > 0 && !text.toString().endsWith("<br>")) {
                    text.append("<br>");
                }
                continue;
            }
            // A printable byte is added as the character with that code. A second byte below 0x20
            // is left out.
            text.append((char) high);
            if (low >= 0x20) {
                text.append((char) low);
            }
        }
        return text.toString().trim();
    }
}
