/*
 * This is an empty class with no fields or methods.
 */
package br.com.valsanor.fibrafisio.controller;

public class DateTimeParseException {
}
