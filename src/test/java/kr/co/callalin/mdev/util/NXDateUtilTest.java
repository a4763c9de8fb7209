/*
 * Checks that NXDateUtil.changeHour carries hours into the next day, month and year (2026-02-28
 * 08:00 plus 24 hours gives 03-01 08:00, since 2026 is not a leap year) and that formattedDate
 * rewrites one pattern into another.
 */
package kr.co.callalin.mdev.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NXDateUtilTest {

    @Test
    public void changeHourCrossesDaysMonthsAndYearsAndFormattedDateRewrites() {
        assertEquals("20260301080000", NXDateUtil.changeHour("20260228080000", "yyyyMMddHHmmss", 24));
        assertEquals("20270101050000", NXDateUtil.changeHour("20261231200000", "yyyyMMddHHmmss", 9));
        assertEquals("2027-01-01", NXDateUtil.formattedDate("20270101050000", "yyyyMMddHHmmss", "yyyy-MM-dd"));
    }
}
