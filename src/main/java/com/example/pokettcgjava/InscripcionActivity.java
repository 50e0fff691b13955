package com.example.pokettcgjava;

/**
 * Declares no members and extends nothing beyond Object.
 */
public class InscripcionActivity {
}
