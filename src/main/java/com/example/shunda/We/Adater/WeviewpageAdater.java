/*
 * Empty public class with no fields or methods.
 */
package com.example.shunda.We.Adater;

public class WeviewpageAdater {}
