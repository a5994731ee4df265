/*
 * Declares no fields or methods; it has only the implicit constructor.
 */
package ru.rallator.ane;

public class MyUtils {

}
