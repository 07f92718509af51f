/*
 * Lookup over TypeLimit entries: each getter returns the bound from the first entry whose type id
 * matches, or -1 when no entry matches.
 */
package com.a.a.sdk;

import java.util.ArrayList;

public class TypeLimitList extends ArrayList
{
    final int sizeLimit = 99;

    public int getMaxForType(int type)
    {
        for(TypeLimit tl : (Iterable<TypeLimit>) this)
        {
            if(tl.typeId == type)
                return tl.max;
        }
        return -1;
    }

    public int getMinForType(int type)
    {
        for(TypeLimit tl : (Iterable<TypeLimit>) this)
        {
            if(tl.typeId == type)
                return tl.min;
        }
        return -1;
    }
}
