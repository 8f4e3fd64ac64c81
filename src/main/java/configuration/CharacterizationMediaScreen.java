/*
 * Adds nothing to FeatureConfiguration; its constructor only forwards the controller, project
 * creation manager and name.
 */
package configuration;

import main.Controller;
import main.ProjectCreationManager;

public class CharacterizationMediaScreen extends FeatureConfiguration {
	public CharacterizationMediaScreen(Controller controller, ProjectCreationManager project_creation_manager, String name) {
		super(controller, project_creation_manager, name);
	}
}
