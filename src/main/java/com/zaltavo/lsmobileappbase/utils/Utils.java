/*
 * Reports whether the generated `BuildConfig` has a public `TournamentSel` boolean set to true.
 * Reading it by reflection means a missing field, or any other failure, gives false.
 */
package com.zaltavo.lsmobileappbase.utils;

import com.zaltavo.lsmobileappbase.BuildConfig;

import java.lang.reflect.Field;

public class Utils {


    public static boolean checkTournamentSel() {

        try{
            Class<BuildConfig> build = BuildConfig.class;

            Field field = build.getField("TournamentSel");
            if (null != field) {
                field.setAccessible(true);
                return (boolean) field.get(build.newInstance());
            }


            return false;

        }
        catch (Exception e) {

            return false;

        }

    }
}
