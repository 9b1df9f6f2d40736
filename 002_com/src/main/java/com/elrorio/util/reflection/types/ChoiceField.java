package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有有限范围可选值的字段。
 */
public final class ChoiceField implements FieldType {
    /**
     * Not final: setVariants can replace the array after construction.
     */
    private String[] variants;
    private final boolean optional;

    /**
     * 创建变体从下限到上限包含的字段。
     *
     * @param lower
     *            下限。
     * @param upper
     *            上限。大于等于下界。
     * @return 具有指定变体的字段。
     */
    public static ChoiceField createRangeChoice(int lower, int upper) {
        return createRangeChoice(lower, upper, false);
    }

    /**
     * 创建变体从下限到上限包含的字段。
     *
     * @param lower
     *            下限。
     * @param upper
     *            上限。大于等于下界。
     * @param optional
     *            字段是否必须设置值。
     * @return 具有指定变体的字段。
     */
    public static ChoiceField createRangeChoice(int lower, int upper, boolean optional) {
        // Equal bounds are allowed and give a single variant.
        Assert.isTrue(lower <= upper, "lower bound must be before upper bound");
        List variants = new ArrayList();
        // Each value is stored as its decimal string: bounds 3 and 5 give "3", "4", "5".
        while (lower <= upper) {
            variants.add(String.valueOf(lower++));
        }
        String[] variantsArray = (String[]) variants.toArray(new String[variants.size()]);
        return new ChoiceField(variantsArray, optional);
    }

    /**
     * 创建必填字段。
     *
     * @param variants
     *            用户可以选择或使用它作为默认值的可选值。
     */
    public ChoiceField(String[] variants) {
        this(variants, false);
    }

    /**
     * 用可选值创建字段。
     *
     * @param variants
     *            用户可以选择或使用它作为默认值的可选值。
     * @param optional
     *            字段是否必须设置值。
     */
    public ChoiceField(String[] variants, boolean optional) {
        setVariants(variants);
        this.optional = optional;
    }

    /**
     * 创建无可用变体列表的字段。
     */
    public ChoiceField() {
        // Empty variants are allowed; only null is rejected.
        this(new String[0]);
    }

    /**
     * 用可选值创建字段。
     *
     * @param optional
     *            字段是否可选。
     */
    public ChoiceField(boolean optional) {
        this(new String[0], optional);
    }

    /**
     * 返回字段的基本变体。
     * @return 可选值
     */
    public String[] getVariants() {
        return variants;
    }

    /**
     * 设置字段的可选值。
     * @param variants
     *          可选值
     */
    public void setVariants(String[] variants) {
        Assert.notNull(variants);
        // Stored by reference, not copied. getVariants returns this same array, so changes made by
        // either side show through.
        this.variants = variants;
    }

    /**
     * 返回字段是否可选。
     * @return 字段是否可选
     */
    public boolean isOptional() {
        return optional;
    }
}
