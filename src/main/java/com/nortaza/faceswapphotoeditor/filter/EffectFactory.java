/*
 * Maps an integer type from 0 to 17 to a newly built instance of one of eighteen classes from
 * org.a, each constructed from the given Context. The latest instance for each type is kept in a
 * static array of s. Every call to createEffect constructs a fresh instance, and the array only
 * decides what is returned when construction throws.
 */
package com.nortaza.faceswapphotoeditor.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.b;

import org.a.c;
import org.a.d;
import org.a.e;
import org.a.f;
import org.a.g;
import org.a.h;
import org.a.i;
import org.a.j;
import org.a.k;
import org.a.l;
import org.a.m;
import org.a.n;
import org.a.o;
import org.a.p;
import org.a.q;
import org.a.r;
import org.a.s;

public class EffectFactory extends b {

    /**
     * Created with 18 slots on first use, one slot per type; shared by all callers and never
     * cleared.
     */
    private static s[] effectCache;

    /**
     * type must be 0 to 17. Any other value matches no case, and the read at the end then throws
     * ArrayIndexOutOfBoundsException, which the try block does not cover. If construction throws
     * for a type that never succeeded before, the result is null.
     */
    public static s createEffect(Context context, int type) {
        if (effectCache == null)
            effectCache = new s[18];

        try {
            // The case order does not follow the class names, so a type number identifies its
            // class only through this switch; for example, type 1 builds org.a.b and type 16
            // builds org.a.a_2.
            switch (type) {
                case 0:
                    effectCache[type] = new k(context);
                    break;
                case 1:
                    effectCache[type] = new org.a.b(context);
                    break;
                case 2:
                    effectCache[type] = new l(context);
                    break;
                case 3:
                    effectCache[type] = new f(context);
                    break;
                case 4:
                    effectCache[type] = new r(context);
                    break;
                case 5:
                    effectCache[type] = new m(context);
                    break;
                case 6:
                    effectCache[type] = new h(context);
                    break;
                case 7:
                    effectCache[type] = new d(context);
                    break;
                case 8:
                    effectCache[type] = new n(context);
                    break;
                case 9:
                    effectCache[type] = new o(context);
                    break;
                case 10:
                    effectCache[type] = new c(context);
                    break;
                case 11:
                    effectCache[type] = new g(context);
                    break;
                case 12:
                    effectCache[type] = new q(context);
                    break;
                case 13:
                    effectCache[type] = new e(context);
                    break;
                case 14:
                    effectCache[type] = new p(context);
                    break;
                case 15:
                    effectCache[type] = new j(context);
                    break;
                case 16:
                    effectCache[type] = new org.a.a_2(context);
                    break;
                case 17:
                    effectCache[type] = new i(context);
                    break;
            }

        }
        catch (Throwable ex)
        {
            // a failed creation leaves the cached entry as it was
        }
        return effectCache[type];
    }
}
