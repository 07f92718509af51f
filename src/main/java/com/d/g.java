/*
 * Plain mutable holder for two ints and one string, with no logic.
 */
package com.d;

public class g
{
    public g()
    {
    }
    
    public int a;
    public String c;
    public int b;
}
