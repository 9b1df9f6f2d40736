package com.pelvonia.asteria.flowengine2.schedule;

import java.util.Calendar;
import java.util.Date;

/**
 * 공휴일 wrapper
 *
 */
public class Holiday {
    private String _name;
    /**
     * Every date check delegates to this object. If it is null, each isHoliday call throws
     * NullPointerException.
     */
    private com.pelvonia.asteria.schedule.Holiday _holiday;
    
    
    /**
     * 생성자
     * @param name 공휴일명
     * @param h 공휴일 정보
     */
    public Holiday(String name, com.pelvonia.asteria.schedule.Holiday h) {
        _name = name;
        _holiday = h;
    }
    
    
    /**
     * 공휴일명을 반환한다.
     * @return 공휴일명
     */
    public String getName(){
        return _name;
    }

    
    /**
     * 지정된 날짜가 공휴일인지 검사한다.
     * @param date 대상 날짜
     * @return 공휴일이면 true, 아니면 false
     */
    public boolean isHoliday(Date date) {
        // This uses the JVM default time zone and locale, so the same Date can map to a different
        // day on a differently configured JVM.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based and is passed as is. For example, a date in March gives
        // month 2. The int overload expects the same convention.
        return isHoliday(cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }


    /**
     * 지정된 날짜가 공휴일인지 검사한다.
     * @param cal 대상 날짜
     * @return 공휴일이면 true, 아니면 false
     */
    public boolean isHoliday(Calendar cal) {
        // The fields are read from the caller's Calendar, so its time zone applies, not the
        // default one.
        return isHoliday(cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }

    
    /**
     * 지정된 날짜가 공휴일인지 검사한다.
     * @param year 년도
     * @param month 월 (Calendar.MONTH 값)
     * @param day 일
     * @return 공휴일이면 true, 아니면 false
     */
    public boolean isHoliday(int year, int month, int day) {
        return _holiday.isHoliday(year, month, day);
    }
    
}
