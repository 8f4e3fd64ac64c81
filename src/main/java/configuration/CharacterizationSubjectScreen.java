/*
 * Forwards its controller, project creation manager and name to FeatureConfiguration without
 * adding any fields or methods.
 */
package configuration;

import main.Controller;
import main.ProjectCreationManager;

public class CharacterizationSubjectScreen extends FeatureConfiguration {
	public CharacterizationSubjectScreen(Controller controller, ProjectCreationManager project_creation_manager, String name) {
		super(controller, project_creation_manager, name);
	}
}
