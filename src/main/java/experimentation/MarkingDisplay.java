/*
 * Runs the video marking step of an experimentation: each media from the given list is played in
 * turn, and the participant presses a beginning and an end button to cut sequences out of it.
 * switchScreen copies the list and creates the transition screen. nextScreen then pulls one media
 * through extractMedia, plays it through displayMedia, and rebuilds the buttons through
 * displayPanel. A player listener watches for the media's end position, closes any open sequence
 * and shows the transition screen, whose button calls back into nextScreen. Once every media has
 * been played, the collected sequences go to the experimentation displayer with linear diffusion.
 */
package experimentation;

import datas.Langage;
import datas.Media;
import datas.MediaVideo;
import datas.PanelMarking;

import java.util.ArrayList;
import java.util.Random;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;

public class MarkingDisplay extends
		VideoExperimentationScreen {
	
	//The marking panel given to switchScreen
	PanelMarking marking_panel;
	
	protected Button beginning_button;
	Button end_button;
	protected Composite marking_composite;
	protected Label wording;
	protected Composite marking_buttons_composite;
	
	/**
	 * Foreground for disabled marking buttons; it holds the display's system white, and black is
	 * used for enabled buttons.
	 */
	protected Color grey;
	protected Color black;
	
	/**
	 * Player positions read with getPosition when a button is pressed, in the same 0 to 1 fraction
	 * that setPosition takes and that getStart and getEnd are compared with.
	 */
	protected float sequence_beginning;
	protected float sequence_end;
	
	/**
	 * Sequences marked across all medias of one run; switchScreen clears it and the last
	 * nextScreen hands it on.
	 */
	ArrayList<Media> sequence_list = new ArrayList<Media>();
	
	/**
	 * Media currently shown; it stays in medias_list until the next extractMedia removes it, which
	 * isMediasListEmpty relies on.
	 */
	MediaVideo last_media;
	/**
	 * True between a beginning press and the matching end, so a pause or the media's end knows a
	 * sequence is still open.
	 */
	boolean is_recording = false;
	
	MarkingTransitionScreen transition_screen;
	
	public MarkingDisplay(Controller controller,
			ExperimentationDisplayer experimentation_displayer) {
		super(controller, experimentation_displayer);
		
		grey = display.getSystemColor(SWT.COLOR_WHITE);
		black = display.getSystemColor(SWT.COLOR_BLACK);
		
		replay_button.setVisible(false);
		
		// Anonymous empty subclass because ProgressUpdater is abstract; registered once, it serves
		// every media prepared later on this player.
		media_player.addMediaPlayerEventListener(new ProgressUpdater(
				progress_bar) {
		});
		
		// The inherited play listener is swapped out so that pausing and resuming also lock and
		// restore the marking buttons.
		play_pause_button.removeSelectionListener(play_listener);
		play_pause_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
			managePlayPauseButton();
			}
			public void widgetDefaultSelected(SelectionEvent arg0) {
		
				managePlayPauseButton();}});
		
	}
	
	/**
	 * Toggles playback, using the button's current image as the state. Pausing disables both
	 * marking buttons. Resuming enables whichever one matches is_recording, for example only end
	 * if a beginning was pressed before the pause.
	 */
	private void managePlayPauseButton() {
			
			if (play_pause_button.getImage().equals(
					pause_image)) {
				media_player.pause();
				play_pause_button.setImage(play_image);
				
				end_button.setForeground(grey);
				end_button.setEnabled(false);
				beginning_button.setForeground(grey);
				beginning_button.setEnabled(false);
				
			} else {
				media_player.play();
				
				// une séquence commencée avant la pause reste à terminer
				end_button.setForeground(is_recording ? black : grey);
				end_button.setEnabled(is_recording);
				beginning_button.setForeground(is_recording ? grey : black);
				beginning_button.setEnabled(!is_recording);
				
				// start_playing is reset by displayMedia, so the jump to the media's start offset
				// happens only on the first play of each media.
				if (!start_playing) {
					media_player.setPosition(temporary_media
							.getStart());
					start_playing = true;
				}
			
				if (temporary_media.getPause()) {
					play_pause_button.setImage(pause_image);
				} else {
					// A media without pause support hides the button once playing, so it cannot be
					// stopped again.
					play_button_data.exclude = true;
					play_pause_button.setVisible(false);
					play_buttons_composite.layout();
					
				}
			}
	}
	
	/**
	 * This method disposes all previous composite, and launches the video marking screen
	 * 
	 * @param medias_list
	 * @param marking_panel
	 * @param langage
	 **/
	public void switchScreen(
			ArrayList<Media> medias_list, PanelMarking marking_panel,
			 Langage langage) {

		super.switchScreen();
		enabledSimulationLabel(experimentation_displayer.getSimulation());
		
		this.langage = langage;

		// Copied because extractMedia removes played medias, which would otherwise shrink the
		// caller's list.
		this.medias_list = new ArrayList<Media>(medias_list);
		
		// Reset so that neither a stale media is removed nor a one-item list taken as already
		// finished.
		this.last_media = null;
		
		this.marking_panel = marking_panel;

		sequence_list.clear();
		
		// A new transition screen is built per run with is_audio false, so its button calls back
		// into this display.
		transition_screen = new MarkingTransitionScreen(controller, experimentation_displayer, this.marking_panel, this);
		transition_screen.initialize(langage,
				false);
		
		nextScreen(false);
	}

	@Override
	public void nextScreen(boolean transition) {
		// With transition true, only the transition screen is shown; its button later calls
		// nextScreen(false) to load the next media.
		if (! isMediasListEmpty()) {
			if (transition) {
				transition_screen.switchScreen();
			}
			else {
				displayMedia();
				displayPanel();
				// A media with no play button starts by itself at its start offset, while one with
				// a play button waits for managePlayPauseButton.
				if (!temporary_media.getPlay()) {
					media_player.play();
					media_player.setPosition(temporary_media.getStart());

				}
				initializeButtons();
				
				// Layout
				video_composite.layout(true, true);
				composite.layout(true,true);
			}
		} else{
			// Diffusion is set to linear before the collected sequences are handed to the
			// displayer's next screen.
			experimentation_displayer.setDiffusion(Controller.DIFFUSION_LINEAR);
			experimentation_displayer.nextScreen(true, sequence_list);
		}		
	}
	

	
	/**
	 * Check if every media has been played (the last extracted media is the only one left in the list)
	 * @return true if no media is left to display
	 */
	private boolean isMediasListEmpty() {
		// Example with three medias A, B and C: after A, size 3 leads to removing A and playing B;
		// after B, size 2 leads to removing B and playing C; after C, size 1 with last_media set
		// means done. A single-media list is played once, since last_media starts null.
		if (medias_list.size() == 1 && last_media != null) {
			return true;
		}
		return false;
	}
	
		/**
		 * End stays disabled until a beginning has been pressed; buttonSwitch enables it then.
		 */
		protected void initializeButtons() {
			end_button.setEnabled(false);
			end_button.setForeground(grey);
		
	}
	
	/**
	 * This method makes the panel according to the marking panel chosen
	 **/
	public void displayPanel() {
		
		// Disposing of the old panel
				for (Control child: interaction_composite.getChildren()) {
						child.dispose();
				}

		// The children disposed above include the previous buttons, so new beginning and end
		// buttons, fields and listeners are created for every media.
		marking_composite = new Composite(interaction_composite, SWT.NONE);
		marking_composite.setLayout(new GridLayout(1, false));
		marking_composite.setLayoutData(new GridData(SWT.CENTER,
				SWT.CENTER, true, true));

		wording = new Label(marking_composite, SWT.NONE|SWT.WRAP);
		wording.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		marking_buttons_composite = new Composite(marking_composite,
				SWT.NONE);
		marking_buttons_composite.setLayout(new GridLayout(2, false));
		marking_buttons_composite.setLayoutData(new GridData(SWT.CENTER,
				SWT.FILL, true, false));
		
		beginning_button = new Button(marking_buttons_composite, SWT.NONE);
		end_button = new Button(marking_buttons_composite, SWT.NONE);
		
		// When the media needs the play button, beginning stays off until play is pressed.
		if (temporary_media.getPlay()) {
			beginning_button.setForeground(grey);
			beginning_button.setEnabled(false);
		}

		// If the panel has no data for this language, the lookup fails and the texts stay empty
		// instead of stopping the screen.
		try {
		
		wording.setText(marking_panel.getDatasHashmap().get(langage).getOrder());
		beginning_button.setText(marking_panel.getDatasHashmap().get(langage).getButtonStart());
		end_button.setText(marking_panel.getDatasHashmap().get(langage).getButtonEnd());
		}
		catch (Exception exception){}
		
		
		// Updating composites
		marking_composite.layout();
		marking_buttons_composite.layout();

		// When content is taller than the scroll area, its width is reduced by the vertical
		// scrollbar's width so the bar does not cover it.
		if (interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y > interaction_scroll
				.getSize().y)
			interaction_composite.setSize(interaction_scroll
					.getSize().x
					- interaction_scroll.getVerticalBar().getSize().x,
					interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		else
			interaction_composite.setSize(interaction_scroll
					.getSize().x,
					interaction_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

		interaction_scroll.setMinSize(interaction_composite
				.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// When a button is selected
		
		beginning_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				// Records where the sequence starts and flips the buttons so only end is usable.
				MarkingDisplay.this.sequence_beginning = MarkingDisplay.this.media_player.getPosition();
				is_recording = true;
				buttonSwitch(beginning_button);
				System.out.println(sequence_beginning);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				MarkingDisplay.this.sequence_beginning = MarkingDisplay.this.media_player.getPosition();
				is_recording = true;
				buttonSwitch(beginning_button);
			}
		});

		end_button.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent arg0) {
				// Closing a sequence stores it at once, so one media can yield several sequences.
				MarkingDisplay.this.sequence_end = MarkingDisplay.this.media_player.getPosition();
				is_recording = false;
				buttonSwitch(end_button);
				addSequence();
				System.out.println(sequence_end);
			}

			public void widgetDefaultSelected(SelectionEvent arg0) {
				MarkingDisplay.this.sequence_end = MarkingDisplay.this.media_player.getPosition();
				is_recording = false;
				buttonSwitch(end_button);
				addSequence();
			}
		});

	}

	/**
	 * Called by the end button and by ProgressUpdater when a media ends with a sequence still
	 * open.
	 */
	private void addSequence() {
		// Copy of the source media (code, play options, features); only start and end differ.
		MediaVideo m = (MediaVideo) temporary_media.clone();
		m.setFeaturesHashmap(temporary_media.getFeaturesHashmap());
		m.setStart(this.sequence_beginning);
		m.setEnd(this.sequence_end);
		
		sequence_list.add(m);
	}

	protected void buttonSwitch(Button button) {

		// Two separate checks: any other button changes nothing.
		if (button.equals(beginning_button)) {

			beginning_button.setForeground(grey);
			beginning_button.setEnabled(false);
			end_button.setForeground(black);
			end_button.setEnabled(true);
		}
		if (button.equals(end_button)) {
		
			end_button.setForeground(grey);
			end_button.setEnabled(false);
			beginning_button.setForeground(black);
			beginning_button.setEnabled(true);
		}

	}

	/**
	 * This method extract a media from medias_list.
	 * 
	 * @return media
	 * 
	 */
	private MediaVideo extractMedia() {
		// The previous media is removed only here, one call late, as isMediasListEmpty expects.
		if (last_media != null) {
			medias_list.remove(last_media);
		}
		
		switch (controller.getDiffusionType()) {
		case Controller.DIFFUSION_LINEAR:
			last_media = (MediaVideo) medias_list.get(0);
			break;
		case Controller.DIFFUSION_RANDOM:
			Random rand = new Random();

			int min = 0;
			int max = medias_list.size() - 1;

			// nextInt(size) gives an index from 0 to size minus 1; with three medias left, 0, 1 or
			// 2.
			last_media = (MediaVideo) medias_list.get(rand.nextInt((max - min) + 1) + min);
			break;
		}
		return last_media;
	}

	/**
	 * This method displays a video.
	 */
	public void displayMedia() {
		progress_bar.setSelection(0);
		start_playing = false;
		
		temporary_media = extractMedia();

		// The play button is shown only for medias that are started by hand; the timeline bar
		// follows getTimeline the same way.
		if (temporary_media.getPlay()) {
			play_pause_button.setImage(play_image);
			play_button_data.exclude = false;
			play_pause_button.setVisible(true);
		} else {
			play_button_data.exclude = true;
			play_pause_button.setVisible(false);
		}

		if (temporary_media.getTimeline()) {
			bar_data.exclude = false;
			progress_bar.setVisible(true);
			
		} else {
			bar_data.exclude = true;
			progress_bar.setVisible(false);
			
		}

		play_buttons_composite.layout();
		
		// Other feature values leave the mute state from the previous media.
		switch (temporary_media.getVideoFeature()) {
		case MediaVideo.AUDIO_AND_VIDEO:
			media_player.mute(false);
			break;
		case MediaVideo.VIDEO_ONLY:
			media_player.mute(true);
			break;
		default:
			break;
		}
		
		// The media is only prepared here; nextScreen or managePlayPauseButton starts it.
		media_player.prepareMedia(
				controller.getMediaPath(temporary_media),
				new String[0]);

		progress_bar.setVisible(temporary_media.getTimeline());

	}
	
	/**
	 * This method fires the fact that the video is ended
	 */
	protected abstract class ProgressUpdater extends
			MediaPlayerEventAdapter {

		ProgressBar bar;

		public ProgressUpdater(ProgressBar bar) {
			this.bar = bar;
		}

		public void positionChanged(MediaPlayer mediaPlayer,
				final float newPosition) {

			// Player events come from outside the SWT thread, so widget and player work is run
			// synchronously on the display thread.
			display.syncExec(new Runnable() {

				public void run() {
					// Reaching the media's end position locks both buttons, stops the player,
					// closes any open sequence at that end, then shows the transition screen.
					if (newPosition >= 
											temporary_media.getEnd()) {
						
						end_button.setForeground(grey);
						end_button.setEnabled(false);
						beginning_button
								.setForeground(grey);
						beginning_button.setEnabled(false);

						media_player.stop();
						
						// A sequence still open at the end is closed at the media's end position,
						// not the current player position.
						if (is_recording) {
							sequence_end = temporary_media.getEnd();
							addSequence();
							buttonSwitch(end_button);
							is_recording = false;
						}
						
						nextScreen(true);
						
						

					}
				}

			});

		}

		// Fin du fichier : VLC s'arrête sans que la position atteigne 1.
		public void finished(MediaPlayer mediaPlayer) {
			positionChanged(mediaPlayer, 1f);
		}
	}

	/**
	 * This method releases what the video screen releases: the button images and the player
	 * factory.
	 */
	@Override
	public void dispose() {
		// Les deux couleurs viennent de getSystemColor et appartiennent au Display : rien à libérer.
		super.dispose();
	}
}
