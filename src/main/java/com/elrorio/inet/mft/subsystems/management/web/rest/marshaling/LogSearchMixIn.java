package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

public interface LogSearchMixIn {
	@JsonProperty("maxRecords")
	@JsonAlias("maxResultRecords")
	int getMaxResultRecords();

	@JsonProperty("progress")
	@JsonAlias("completenessPercents")
	int getCompletenessPercents();

	@JsonProperty("error")
	@JsonAlias("errorMessage")
	String getErrorMessage();

	@JsonProperty("criteria")
	@JsonAlias("criteriaString")
	String getCriteriaString();

	@JsonIgnore
	void setCriteria(UnaryFunction<ExpressionContext, Object> criteria);

}
