/*
 * Presenter contract for the instruction screen; it declares no methods.
 */
package com.cydadex.quiz.screens.instruction;

public interface InstructionPresenter {

}
