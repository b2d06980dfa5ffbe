/*
 * Presenter for the instruction screen that only stores the view passed to its constructor.
 */
package com.cydadex.quiz.screens.instruction;

public class InstructionPresenterImpl implements InstructionPresenter {

    InstructionView instructionView;

    public InstructionPresenterImpl(InstructionView instructionView) {
        this.instructionView = instructionView;
    }
}
