package com.valralix.slps.Model;

/**
 * One row of the canteen and school-policies audience picker; it carries the same fields as an
 * alert recipient row.
 */
public class AddCanteenCategory extends AddAlertCategory {
}
