package com.example.pokettcgjava;

/**
 * Empty class with no fields, methods or superclass.
 */
public class InscripcionGeneralActivity {
}
