package com.dalsaro.app.entity;

/**
 * A video category as listed by /api/app/videoIndex/class/list: the same fields as ClassifyEntity,
 * whose adapter shows it.
 */
public class VideoClassifyBean extends ClassifyEntity {
}
