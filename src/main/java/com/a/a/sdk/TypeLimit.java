package com.a.a.sdk;

public class TypeLimit
{
    final TypeLimitList instance;
    int typeId;
    int min;
    int max;

    public TypeLimit(TypeLimitList instance, int typeId, int min, int max)
    {
        this.instance = instance;
        this.typeId = typeId;
        this.min = min;
        this.max = max;
    }
}
