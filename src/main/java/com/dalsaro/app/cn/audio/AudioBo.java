package com.dalsaro.app.cn.audio;

/**
 * A playlist entry of the Chinese-UI player; the same item as {@link com.dalsaro.app.audio.AudioBo}.
 */
public class AudioBo extends com.dalsaro.app.audio.AudioBo {
}
