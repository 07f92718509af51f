/*
 * Frequency bounds for one notification type, built by NotificationResponse.getTypeLimits with min
 * defaulting to 0 and max to -1.
 */
package com.a.a.sdk;

public class TypeLimit
{
    final TypeLimitList list;
    int typeId;
    int min;
    int max;

    public TypeLimit(TypeLimitList list, int typeId, int min, int max)
    {
        this.list = list;
        this.typeId = typeId;
        this.min = min;
        this.max = max;
    }
}
