/*
 * Loads a sound file for the cutter and splits it into frames. process reads the header, then
 * either walks the RIFF chunks of a WAV or scans the bytes of an MP3 for frame headers. Either
 * path fills numFrames, a gain per frame, a byte offset per frame and the bitrate. frameOffset and
 * writeFile depend on those offsets: writeFile copies the raw bytes between two frame offsets, and
 * a WAV gets a fresh header. An unrecognised file keeps the defaults, with zero frames and a
 * single offset of 0.
 */
package app.trimmer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import trimmer.ProgressListener;

/**
 * A sound file read for the cutter: a gain per frame for the waveform, the byte offset of every
 * frame, and writing a range of frames to a new file. 16-bit PCM WAV and MP3 (MPEG layer III) are
 * read here; any other file gives no frames, and the editor then converts it to MP3 first.
 */
public final class FileUtils2 {
    /**
     * Indexed by the 2-bit sample-rate field of an MPEG-1 header; rates are halved for MPEG-2 and
     * quartered for MPEG-2.5.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    /**
     * Layer III bitrates in kbps, indexed by the 4-bit bitrate field; the scan rejects index 0 and
     * index 15.
     */
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    public File file;
    public boolean wav;
    public int sampleRate = 44100;
    /**
     * A WAV keeps 1024 samples per frame; an MP3 replaces it with 1152 or 576.
     */
    public int samplesPerFrame = 1024;
    public int channels, byteRate, blockAlign;
    public int numFrames;
    public int avgBitrateKbps;
    public int[] frameGains = new int[0];
    /** Byte offset of each frame; the last entry is the end of the last frame. */
    public int[] frameOffsets = {0};

    /**
     * Reads the file; returns null when the listener stopped the reading.
     */
    public static FileUtils2 process(String path, ProgressListener listener) throws IOException {
        FileUtils2 sound = new FileUtils2();
        sound.file = new File(path);
        try (InputStream in = new BufferedInputStream(new FileInputStream(sound.file))) {
            byte[] head = new byte[12];
            // Needs the 12 bytes "RIFF", a size field and "WAVE"; a file shorter than 12 bytes is
            // never treated as a WAV.
            boolean riff = readFully(in, head) && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
            // Anything unrecognised leaves done true, so process returns an object with zero
            // frames rather than null.
            boolean done = true;
            if (riff) {
                done = sound.readWav(in, listener);
            } else if (path.toLowerCase().endsWith(".mp3")) {
                // The whole MP3 is kept in memory, starting with the 12 bytes already read into
                // head.
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                all.write(head);
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) > 0; ) {
                    all.write(buf, 0, n);
                }
                done = sound.readMp3(all.toByteArray(), listener);
            }
            return done ? sound : null;
        }
    }

    private static boolean readFully(InputStream in, byte[] b) throws IOException {
        return readFully(in, b, b.length);
    }

    /**
     * Loops because read may return fewer bytes than asked; returns false when the stream ends
     * early.
     */
    private static boolean readFully(InputStream in, byte[] b, int length) throws IOException {
        int n = 0;
        for (int r; n < length && (r = in.read(b, n, length - n)) > 0; ) {
            n += r;
        }
        return n == length;
    }

    /**
     * Little-endian read; for example, bytes 44 AC 00 00 give 0xAC44, which is 44100.
     */
    private static int le(byte[] b, int i, int bytes) {
        int v = 0;
        for (int k = bytes - 1; k >= 0; k--) {
            v = v << 8 | (b[i + k] & 0xff);
        }
        return v;
    }

    private boolean readWav(InputStream in, ProgressListener listener) throws IOException {
        int bits = 0, size;
        // Tracks the file offset of the stream, starting just past the 12-byte RIFF header.
        long pos = 12;
        byte[] chunk = new byte[8];
        while (true) {
            if (!readFully(in, chunk)) {
                // If the stream ends before a data chunk, the file loads as having zero frames.
                return true;
            }
            size = le(chunk, 4, 4);
            String id = new String(chunk, 0, 4, "US-ASCII");
            pos += 8;
            if (id.equals("data")) {
                // The data size is read as unsigned and clipped to the bytes left in the file, so
                // an overstated size cannot run past the end.
                size = (int) Math.min(size & 0xffffffffL, file.length() - pos);
                break;
            }
            // RIFF chunks are padded to an even length, so an odd size skips one extra byte.
            byte[] body = new byte[size + (size & 1)];
            if (!readFully(in, body)) {
                return true;
            }
            pos += body.length;
            if (id.equals("fmt ")) {
                channels = le(body, 2, 2);
                sampleRate = le(body, 4, 4);
                byteRate = le(body, 8, 4);
                blockAlign = le(body, 12, 2);
                bits = le(body, 14, 2);
            }
        }
        // Only 16-bit samples are measured; other formats return with zero frames and wav left
        // false.
        if (bits != 16 || blockAlign == 0) {
            return true;
        }
        wav = true;
        // For example, 16-bit stereo has blockAlign 4, so a frame is 4096 bytes.
        int frameBytes = samplesPerFrame * blockAlign;
        // Rounds up so a partial last frame counts: a size of 10000 with 4096-byte frames gives 3
        // frames, the last holding 1808 bytes.
        numFrames = (size + frameBytes - 1) / frameBytes;
        frameGains = new int[numFrames];
        frameOffsets = new int[numFrames + 1];
        byte[] buf = new byte[frameBytes];
        for (int i = 0; i < numFrames; i++) {
            frameOffsets[i] = (int) pos + i * frameBytes;
            int n = Math.min(frameBytes, size - i * frameBytes);
            readFully(in, buf, n);
            double sum = 0;
            // Steps one block at a time and reads only the first two bytes of each block, so only
            // the first channel is measured.
            for (int j = 0; j + 1 < n; j += blockAlign) {
                // The high byte sign-extends and the short cast keeps 16 bits, which gives a
                // signed little-endian sample.
                int sample = (short) ((buf[j] & 0xff) | buf[j + 1] << 8);
                sum += (double) sample * sample;
            }
            // Root mean square of the frame's samples; Math.max avoids division by zero when a
            // last fragment is smaller than one block.
            frameGains[i] = (int) Math.sqrt(sum / Math.max(1, n / blockAlign));
            // Progress is reported every 64 frames; a false reply makes process return null.
            if (i % 64 == 0 && listener != null && !listener.onProgress((double) i / numFrames)) {
                return false;
            }
        }
        frameOffsets[numFrames] = (int) pos + size;
        // For example, a byteRate of 176400 gives 1411 kbps.
        avgBitrateKbps = byteRate * 8 / 1000;
        return true;
    }

    private boolean readMp3(byte[] d, ProgressListener listener) {
        int p = 0;
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            // Skips an ID3v2 tag: four 7-bit size bytes, plus the 10-byte header, plus 10 more
            // when the footer flag is set. For example, size bytes 0 0 2 1 give 257 + 10 = 267.
            p = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f)) + ((d[5] & 0x10) != 0 ? 10 : 0);
        }
        // Both arrays double when full, and offsets always keeps one slot more than gains for the
        // end offset.
        int[] gains = new int[1024];
        int[] offsets = new int[1025];
        int n = 0;
        int end = p;
        long bytes = 0;
        while (p + 6 <= d.length) {
            int b1 = d[p + 1] & 0xff, b2 = d[p + 2] & 0xff, b3 = d[p + 3] & 0xff;
            int version = (b1 >> 3) & 3, kbpsIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
            // frame sync, layer III, a valid version, bitrate and sample rate
            if ((d[p] & 0xff) != 0xff || (b1 & 0xe6) != 0xe2 || version == 1 || kbpsIndex == 0 || kbpsIndex == 15 || rateIndex == 3) {
                // On a byte that does not start a valid header, the scan moves forward one byte
                // and tries again.
                p++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // For example, version 2 (MPEG-2) with index 0 gives 44100 >> 1 = 22050.
            int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            // Frame length in bytes, plus one when the padding bit is set; for example, MPEG-1 at
            // 128 kbps and 44100 Hz gives 144000·128/44100 = 417.
            int size = (mpeg1 ? 144000 : 72000) * (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[kbpsIndex] / rate + ((b2 >> 1) & 1);
            // A final frame cut short by the end of the file ends the scan and is not counted.
            if (p + size > d.length) {
                break;
            }
            // global_gain of the first granule: side info starts after the header (and CRC)
            boolean mono = (b3 >> 6) == 3;
            // The number of side-info bits before the granule fields depends on version and
            // channel mode; adding 21 skips part2_3_length (12 bits) and big_values (9 bits) to
            // reach global_gain.
            int bit = (mpeg1 ? (mono ? 18 : 20) : (mono ? 9 : 10)) + 21;
            // When the protection bit is 0, a 2-byte CRC follows the header and is skipped.
            int i = p + 4 + ((b1 & 1) == 0 ? 2 : 0) + (bit >> 3);
            if (n == gains.length) {
                gains = Arrays.copyOf(gains, n * 2);
                offsets = Arrays.copyOf(offsets, n * 2 + 1);
            }
            // Reads two bytes and shifts to extract the 8 bits at the bit offset; for example, a
            // bit offset of 39 reads bytes 4 and 5 and shifts right by 1.
            gains[n] = (((d[i] & 0xff) << 8 | (d[i + 1] & 0xff)) >> (8 - (bit & 7))) & 0xff;
            offsets[n++] = p;
            // The rate and frame length of the last valid frame become the file's values.
            sampleRate = rate;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            bytes += size;
            // end follows the end of the last accepted frame and becomes the final offset.
            p = end = p + size;
            if (n % 256 == 0 && listener != null && !listener.onProgress((double) p / d.length)) {
                return false;
            }
        }
        offsets[n] = end;
        numFrames = n;
        frameGains = Arrays.copyOf(gains, n);
        frameOffsets = offsets;
        // Total frame bits divided by the playing time of n frames; for example, 1000 frames of
        // 417 bytes at 44100 Hz and 1152 samples give 127 kbps.
        avgBitrateKbps = n == 0 ? 0 : (int) (bytes * 8 * sampleRate / samplesPerFrame / n / 1000);
        return true;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public int getBitrate() {
        return avgBitrateKbps;
    }

    /** Byte offset in the file where the given frame starts. */
    public int frameOffset(int frame) {
        // Clamps to [0, numFrames], so any index out of range maps to the start or the end; with
        // no frames the result is 0.
        return frameOffsets[Math.max(0, Math.min(frame, numFrames))];
    }

    /** Writes frames [startFrame, startFrame + count) to out; a WAV gets its own header. */
    public void writeFile(int startFrame, int count, File out) throws IOException {
        int start = frameOffset(startFrame);
        // An end past the last frame clamps to the end offset, so count may run over the file.
        int length = frameOffset(startFrame + count) - start;
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            if (wav) {
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                // A 44-byte PCM header (format 1) whose RIFF size is 36 plus the data length,
                // reusing the source's channels, rate and block layout.
                h.put("RIFF".getBytes("US-ASCII")).putInt(36 + length).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16)
                        .putShort((short) 1).putShort((short) channels).putInt(sampleRate).putInt(byteRate)
                        .putShort((short) blockAlign).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(length);
                os.write(h.array());
            }
            // MP3 frames are copied raw from the start offset, with no header of their own.
            in.seek(start);
            byte[] buf = new byte[65536];
            // Copies until length bytes have been written or the file ends.
            for (int n; length > 0 && (n = in.read(buf, 0, Math.min(length, buf.length))) > 0; length -= n) {
                os.write(buf, 0, n);
            }
        }
    }
}
