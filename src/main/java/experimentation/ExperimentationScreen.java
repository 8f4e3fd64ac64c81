/*
 * Lays out one step of a running experimentation as a Screen: a media area half the screen height
 * tall above a scrolling interaction area that holds the current annotation panel. switchScreen()
 * runs the base switch, rebuilds the panel widget for the given PanelAnnotation, then calls
 * displayMedia(). A java.util.Timer raises a millisecond counter from construction on;
 * displayPanel() resets it when interaction is forced, and getTime() reads it. Moving forward goes
 * back through the ExperimentationDisplayer via nextScreen().
 */
package experimentation;

import datas.Media;
import datas.PanelAnnotation;
import datas.PanelButton;
import datas.PanelCheckbox;
import datas.PanelLikert;

import rensaRen.PanelButtonsWidget;
import rensaRen.PanelCheckboxesWidget;
import rensaRen.PanelLikertWidget;
import rensaRen.PanelWidget;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/*
 *	Écran d'expérimentation
 */
public class ExperimentationScreen extends Screen {
	
	
	/*
	 *	Composites et Widgets
	 */
	// zone d'interaction utilisateur
	protected Composite interaction_composite;
	// taille de l'écran
	protected Rectangle screen_size;
	// mise en page de la Shell
	protected GridLayout shell_layout;
	// zone d'affichage média
	protected Composite media_composite;
	/**
	 * The height hint is set to half the screen height, so the media area is the same size on
	 * every step.
	 */
	protected GridData player_data;
	// index du média courant
	int media_index;
	// type de lecture du média
	int diffusion_type;
	// liste de médias
	ArrayList<Media> medias_list;
	ArrayList<PanelAnnotation> panels_list;
	 // zones d'interaction utilisateur
	protected ScrolledComposite interaction_scroll;
	protected GridData interaction_datas;
	protected GridLayout interaction_layout;
	// chronomètre (incrémenté chaque milliseconde)
	protected int time;
	protected TimerTask task;
	protected Timer timer;
	// ajout panel
	public PanelWidget panel_widget;
	
	
	/*********************************************************************
	 * 
	 * 	CONSTRUCTEURS
	 * 
	 *********************************************************************/

	public ExperimentationScreen(Controller main_controller, ExperimentationDisplayer displayer){
		// The base Screen supplies the layout, composite, display, langage and
		// experimentation_displayer used below.
		super(main_controller, displayer);
		
		// mesure de l'écran
		this.screen_size = displayer.getScreenSize();
		// Equal side margins leave a centre column as wide as the screen is tall: on 1920x1080
		// each margin is (1920 - 1080) / 2 = 420 and the content is 1080 wide.
		this.layout.marginLeft = (this.screen_size.width - this.screen_size.height) / 2;
		this.layout.marginRight = (this.screen_size.width - this.screen_size.height) / 2;
		this.layout.marginTop = 50;
		this.layout.marginBottom = 50;
		
		// timer
		this.timer = new Timer();
		
		// composite d'affichage média
		this.media_composite = new Composite(this.composite, SWT.BORDER);
		this.player_data = new GridData(SWT.FILL, SWT.None, true, false);
		// On a screen 1080 pixels tall the media area is 540 high.
		this.player_data.heightHint = this.screen_size.height / 2;
		this.media_composite.setLayout(new GridLayout(1, false));
		this.media_composite.setLayoutData(this.player_data);
		
		// zone d'interaction utilisateur
		this.interaction_scroll = new ScrolledComposite(this.composite, SWT.BORDER | SWT.V_SCROLL);
		this.interaction_composite = new Composite(this.interaction_scroll, SWT.NONE);
		this.interaction_datas = new GridData(SWT.CENTER, SWT.CENTER, true, true); 
		this.interaction_layout = new GridLayout(1, false);
		this.interaction_scroll.setContent(this.interaction_composite);
		this.interaction_scroll.setLayout(new GridLayout(1, false));
		// The interaction area grabs all the space left under the media area.
		this.interaction_scroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Expands vertically to fill the viewport; displayPanel() sets the minimum size that
		// drives scrolling.
		this.interaction_scroll.setExpandVertical (true);
		this.interaction_layout.horizontalSpacing = 0;
		this.interaction_layout.marginWidth = 0;
		this.interaction_composite.setLayout(this.interaction_layout);
		this.interaction_composite.setLayoutData(this.interaction_datas);
		// Runs on the Timer's own thread, raising time once per millisecond, starting at once
		// through scheduleAtFixedRate.
		this.task = new TimerTask(){
			public void run(){
				time++;
			}
		};
		this.timer.scheduleAtFixedRate(task, 0, 1);
	}

	// arrêt de l'affichage
	public void stop(){}
	
	// switch
	public void switchScreen(Media media, PanelAnnotation panel){
		// The panel is built before the media is shown; passing false leaves the counter running
		// without a reset.
		super.switchScreen();
		displayPanel(panel, false);
		displayMedia(media);
	}
	
	// démarrage de l'affichage d'un média
	public void displayMedia(Media media){}
	
	public void displayPanel(PanelAnnotation panel, boolean force_interaction){
		System.out.println("display panel");
		// Every displayed panel first calls createNewLine() on the displayer, then removes the
		// previous panel's widgets.
		this.experimentation_displayer.createNewLine();
		for (Control child : this.interaction_composite.getChildren())
			child.dispose();
		// ajout boutons
		if(panel instanceof PanelButton)
			this.generateButtons((PanelButton) panel);
		// ajout cases à cocher
		if(panel instanceof PanelCheckbox)
			this.generateCheckboxes((PanelCheckbox) panel);
		// ajout échelles de Likert
		if(panel instanceof PanelLikert)
			this.generateLikerts((PanelLikert) panel);
		// When the content is taller than the viewport, its width is reduced by the scroll bar: a
		// 800x300 viewport, 500-high content and a 15-pixel bar give 785x500.
		if(this.interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y > this.interaction_scroll.getSize().y)
			this.interaction_composite.setSize(this.interaction_scroll.getSize().x - this.interaction_scroll.getVerticalBar().getSize().x, this.interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		else
			this.interaction_composite.setSize(this.interaction_scroll.getSize().x, this.interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// The minimum size matches the content, so the vertical bar scrolls over the whole panel.
		this.interaction_scroll.setMinSize(this.interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Forced interaction enables the widget and resets the counter, so getTime() then measures
		// milliseconds since this panel was shown.
		if(force_interaction){
			this.panel_widget.enabledPanel(force_interaction);
			this.time = 0;
		}
	}
	
	public void addMediaInfoToResults(){}
	
	/**
	 * Milliseconds since the last forced panel, or since construction if no panel has been forced
	 * yet.
	 */
	public int getTime(){
		return this.time;
	}
	
	/*********************************************************************
	 * 
	 * 	GENERATION
	 * 
	 *********************************************************************/
	
	protected void generateLikerts(PanelLikert panel){
		// Likert panels also receive the Display and the panel's via-checkbox flag; all three
		// widgets are built inside interaction_composite and become panel_widget.
		this.panel_widget = new PanelLikertWidget(this, this.experimentation_displayer.getExperimentation(), this.display, this.interaction_composite, panel, this.langage, panel.getViaCheckbox());
	}
	
	protected void generateCheckboxes(PanelCheckbox panel){
		this.panel_widget = new PanelCheckboxesWidget(this, this.experimentation_displayer.getExperimentation(), this.interaction_composite, panel, this.langage);
	}
	
	protected void generateButtons(PanelButton panel){
		this.panel_widget = new PanelButtonsWidget(this, this.experimentation_displayer.getExperimentation(), this.interaction_composite, panel, this.langage);
	}	
	
	/*********************************************************************
	 * 	
	 *	ACTIONS
	 * 
	 *********************************************************************/
	
	// passage à l'écran suivant
	public void nextScreen(boolean transition){
		// Navigation is left to the displayer, which owns the sequence of screens.
		this.experimentation_displayer.nextScreen(transition);
	}
}
