/*
 * Bare holder of three public Level slots with no behaviour.
 */
package com.sollator.morsecode;

/**
 * One row of the level list: up to three levels, a null slot is hidden.
 */
public class Item {
    public Level l1;
    public Level l2;
    public Level l3;
}
