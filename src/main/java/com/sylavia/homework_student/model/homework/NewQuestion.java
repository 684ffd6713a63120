/*
 * Serializable question made of a type string, a NewStem, a list of NewOptions and a list of
 * NewAnswerResponses. It holds them by reference through plain getters and setters.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;
import java.util.List;

public class NewQuestion implements Serializable {
        private String questionType;
        private NewStem stem;
        /**
         * The setters keep the caller's list itself, so later changes to that list show through
         * the getters. Serialization also needs the list's runtime class to be Serializable, as
         * ArrayList is.
         */
        private List<NewOptions> options;
        private List<NewAnswerResponses> answerResponses;

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public NewStem getStem() {
            return stem;
        }

        public void setStem(NewStem stem) {
            this.stem = stem;
        }

        public List<NewOptions> getOptions() {
            return options;
        }

        public void setOptions(List<NewOptions> options) {
            this.options = options;
        }

        public List<NewAnswerResponses> getAnswerResponses() {
            return answerResponses;
        }

        public void setAnswerResponses(List<NewAnswerResponses> answerResponses) {
            this.answerResponses = answerResponses;
        }
}
