/*
 * Immutable FieldType describing an int value by a default, a minimum, a maximum and a step, each
 * exposed through a getter. The shorter constructors chain to the four-argument one.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.reflection.FieldType;

/**
 * 具有整数范围的字段。
 */
public class IntegerField implements FieldType {

    /**
     * Step used by the constructors that take no range.
     */
    private static final int DEFAULT_STEP_VALUE = 10;

    private final int defaultValue;
    private final int minValue;
    private final int maxValue;
    private final int stepValue;

    /**
     * 创建所有参数都在Int范围内的字段。默认步长值为10。默认值为0。
     */
    public IntegerField() {
        this(0);
    }

    /**
     * 创建所有参数都在Int范围内的字段。默认步长值为10。
     * @param defaultValue
     *          字段的默认值。
     */
    public IntegerField(final int defaultValue) {
        // A bare default spans the whole int range, from Integer.MIN_VALUE to Integer.MAX_VALUE,
        // with a step of 10.
        this(defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE, DEFAULT_STEP_VALUE);
    }

    /**
     * 创建具有整数参数范围的字段。
     *
     * @param defaultValue
     *            字段的默认值。
     * @param minValue
     *            范围的最小值。
     * @param maxValue
     *            范围的最大值。
     * @param stepValue
     *            步长值。
     */
    public IntegerField(final int defaultValue, final int minValue, final int maxValue, final int stepValue) {
        // All four values are stored as given, with no ordering or range checks between them.
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getStepValue() {
        return stepValue;
    }

}
