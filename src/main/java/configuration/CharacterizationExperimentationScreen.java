/*
 * Passes the controller, project creation manager and name unchanged to FeatureConfiguration and
 * adds no behaviour of its own.
 */
package configuration;

import main.Controller;
import main.ProjectCreationManager;

public class CharacterizationExperimentationScreen extends FeatureConfiguration {
	public CharacterizationExperimentationScreen(Controller controller, ProjectCreationManager project_creation_manager, String name) {
		super(controller, project_creation_manager, name);
	}
}
