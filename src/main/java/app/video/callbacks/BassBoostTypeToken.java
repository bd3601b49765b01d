package app.video.callbacks;

import app.player.model.BassBoostState;

/**
 * 用于解析 BassBoostState 的类型令牌
 */
class BassBoostTypeToken extends l3.a_2<BassBoostState> {
}
