package com.dalsaro.app.base;

/**
 * Only the type of the never-assigned mParentLayoutManager field that the adapters keep; nothing
 * creates one.
 */
public class PagerGridLayoutManager {
}
