package app.video.callbacks;

import app.player.model.EqualizerPreset;

/**
 * 用于解析 EqualizerPreset 的类型令牌
 */
class EqualizerTypeToken extends com.google.gson.reflect.TypeToken<EqualizerPreset> {
}
