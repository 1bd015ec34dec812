/*
 * Single entry point that prepares a battle scene and its controllers for one battle kind.
 */
package com.calvitor.fa.application.battleInitializer;

public interface IBattleInitializer {
    void initGame();
}
