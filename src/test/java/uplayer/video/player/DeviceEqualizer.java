package uplayer.video.player;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The host's equalizer as a device has it: 5 bands of -15..15 dB and two presets (Robolectric's
 * own has none). The launcher and the tests take it with @Config(shadows = DeviceEqualizer.class).
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
        ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
        int param = k.getInt(), arg = k.remaining() >= 4 ? k.getInt() : 0;
        ByteBuffer v = ByteBuffer.allocate(param == 8 ? 5 : param == 1 ? 4 : param == 3 ? 4 : 2).order(ByteOrder.nativeOrder());
        if (param == 1) v.putShort((short) -1500).putShort((short) 1500);
        else if (param == 3) v.putInt(new int[]{60000, 230000, 910000, 3600000, 14000000}[arg]);
        else if (param == 7) v.putShort((short) 2);
        else if (param == 8) v.put((arg == 0 ? "Flat\0" : "Rock\0").getBytes());
        else if (param != 2 && param != 6) return super.getDefaultParameter(key);
        return Optional.of((ByteBuffer) v.rewind());
    }
}
