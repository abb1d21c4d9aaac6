/*
 * Declares no fields or methods; an empty type.
 */
package com.britenor.watchclient.bean;

public class Equipment {
}
