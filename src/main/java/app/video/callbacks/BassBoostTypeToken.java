package app.video.callbacks;

import app.player.model.BassBoostState;

/**
 * 用于解析 BassBoostState 的类型令牌
 */
class BassBoostTypeToken extends com.google.gson.reflect.TypeToken<BassBoostState> {
}
