/*
 * Serializable holder for a project search result: a starting index, a returned count, a total
 * match count and a list of Project objects, all unset until filled.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.project;

import java.io.Serializable;
import java.util.List;

public class ProjectSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String TotalMatchingProjects = "TotalMatchingProjects";
	public static final String NumberReturned = "NumberReturned";
	public static final String StartingIndex = "StartingIndex";

	public int startingIndex;
	public int numberReturned;
	public int totalMatchingProjects;
	public List<Project> projects;

}
