package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public class VariableExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Variables
    private String variableName;
    //endregion


    //region Instance creation
    public VariableExpression(String variableName) {
        this.setVariableName(variableName);
    }

    public VariableExpression() {
        this("");
    }
    //endregion


    //region Properties
    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        Assert.notNull(variableName);
        this.variableName = variableName;
    }
    //endregion


    //region Evaluation

    @Override
    public Object evaluate(ExpressionContext context) {
        return context.getVariable(this.variableName);
    }

    @Override
    public String toString() {
        return variableName;
    }
    //endregion
}
