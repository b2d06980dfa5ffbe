/*
 * View contract for the instruction screen that adds no methods to PropertyView.
 */
package com.cydadex.quiz.screens.instruction;

import com.cydadex.quiz.commons.view.PropertyView;

public interface InstructionView extends PropertyView {

}
