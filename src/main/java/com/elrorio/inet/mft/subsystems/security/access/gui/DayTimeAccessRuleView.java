package com.elrorio.inet.mft.subsystems.security.access.gui;

/**
 * Abstraction for views of specific rules.
 * Holds day of the week, and begin and end time.
 */
public interface DayTimeAccessRuleView extends AccessRuleView {

    /**
     * Checks whether rule applied or not to the specific day.
     *
     * @return Whether rule specific to the specific day.
     */
    boolean isSelected();

    /**
     * Sets whether rule applied to the day indicated by current view.
     *
     * @param selected Whether rule applied to the day.
     */
    void setSelected(boolean selected);

    /**
     * Returns day of week number if applicable.
     *
     * @return Day of week number.
     * @see Calendar#DAY_OF_WEEK
     */
    int getDayOfWeek();

    /**
     * Sets day of week number.
     *
     * @param dayOfWeek Day of week number.
     * @see Calendar#SUNDAY
     * @see Calendar#MONDAY
     * @see Calendar#TUESDAY
     * @see Calendar#WEDNESDAY
     * @see Calendar#THURSDAY
     * @see Calendar#FRIDAY
     * @see Calendar#SATURDAY
     */
    void setDayOfWeek(int dayOfWeek);

    /**
     * Returns start time for rule.
     * Only information about hours, minutes and seconds are meaningful.
     *
     * @return Start time for rule.
     */
    long getStartTime();

    /**
     * Sets start time for rule.
     * Only hours, minutes and seconds of date will be used.
     *
     * @param startTime Start time for rule.
     */
    void setStartTime(long startTime);

    /**
     * Returns stop time for rule.
     * Only information about hours, minutes and seconds are meaningful.
     *
     * @return End time for rule.
     */
    long getEndTime();

    /**
     * Sets stop time for rule.
     * Only hours, minutes and seconds of date will be used.
     *
     * @param endTime Stop time for rule.
     */
    void setEndTime(long endTime);

    /**
     * Show range error.
     */
    void showRangeError();

    /**
     * Listener interface for rule view.
     */
    interface Listener {

        /**
         * Handles rule change.
         *
         * @param view Rule view.
         */
        void onChange(DayTimeAccessRuleView view);

        /**
         * Handles rule completion, calls on validation.
         *
         * @param view Rule view.
         * @return <code>true</code> if rule valid.
         */
        boolean onComplete(DayTimeAccessRuleView view);
    }

}
