/*
 * Drives the running sketch with mouse events on the phase diagram and checks the tie line drawn
 * on hover, the phase pair chosen by a click, the lever rule percentage, the slider that sets the
 * phase fractions and masses, and the physics lever that reacts to them. All test instances share
 * one app, so the controllers and the static ActivePhases fields keep their values between tests.
 * Each test opens the diagram and clears any earlier choice before it runs, then returns to the
 * initial screen afterwards, so every test starts from a screen with no choice made.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.event.MouseEvent;

public class DiagramTest {

  /**
   * Sketch.start launches the sketch only once per JVM, so this field holds the same app in every
   * test instance.
   */
  RegraDaAlavanca app = Sketch.start();
  RegraDaAlavanca.DiagramController diagram = app.diagram_controller;
  RegraDaAlavanca.FractionController fraction = app.fraction_controller;
  RegraDaAlavanca.PhysicsController physics = app.physics_controller;

  /**
   * Opening the diagram also clicks the α region, which clears a choice left in the static
   * ActivePhases fields by an earlier test.
   */
  @Before
  public void openDiagram() {
    Sketch.openDiagram();
  }

  @After
  public void backToInitialScreen() {
    // Returning to the initial screen lets the next test press the animation button, which is only
    // visible there.
    Sketch.press(app.buttons_controller.back_button_diagram);
  }

  @Test
  public void hoverDrawsTheTieLineOnlyOverTwoPhaseRegions() {
    // The probe pixel sits at composition 25 and 100 ºC, between the ends of the tie line expected
    // at 40 and 100 ºC; post() samples its colour after every frame.
    Sketch.probe_x = Sketch.diagramX(25);
    Sketch.probe_y = Sketch.diagramY(100);
    Sketch.mouse(MouseEvent.MOVE, Sketch.diagramX(40), Sketch.diagramY(100));
    assertTrue(diagram.pos_x_start != -1);
    assertEquals(10.9, diagram.left_composition, 1.0);
    assertEquals(40.0, diagram.mid_composition, 0.2);
    assertEquals(98.3, diagram.right_composition, 1.0);
    // The probe turns black only because the tie line, drawn with color(0), passes through
    // composition 25 at this temperature.
    assertEquals(app.color(0), Sketch.probe_color);

    // According to the assertions that follow, the point at composition 50 and 280 ºC lies outside
    // every two-phase region, so the tie line is cleared and its start is set back to -1.
    Sketch.mouse(MouseEvent.MOVE, Sketch.diagramX(50), Sketch.diagramY(280));
    assertEquals(-1, diagram.pos_x_start);
    assertTrue(app.color(0) != Sketch.probe_color);
    // Hovering alone never selects a region.
    assertFalse(diagram.clicked);
  }

  @Test
  public void clickPicksEachTwoPhaseRegionAndMovesTheFulcrum() {
    float initial_axis = physics.axis_x;
    // Each point lies in a different two-phase region, and the matching row of phases gives the
    // expected left and right phases.
    double[][] points = { { 30, 220 }, { 90, 200 }, { 60, 120 } };
    String[][] phases = { { "α", "L" }, { "L", "β" }, { "α", "β" } };
    for (int i = 0; i < points.length; i++) {
      int x = Sketch.diagramX(points[i][0]), y = Sketch.diagramY(points[i][1]);
      Sketch.click(x, y);
      assertTrue(diagram.clicked);
      assertEquals(phases[i][0], ActivePhases.left_phase);
      assertEquals(phases[i][1], ActivePhases.right_phase);
      // Lever rule for the right phase: with the hover values 10.9, 40 and 98.3 this gives 29.1 ×
      // 100 / 87.4 ≈ 33.3 %.
      double lever_rule = (diagram.mid_composition - diagram.left_composition) * 100
          / (diagram.right_composition - diagram.left_composition);
      assertEquals(lever_rule, ActivePhases.correct_right_phase, 1e-9);
      assertTrue(fraction.mass_slider.isVisible());
      assertTrue(app.buttons_controller.answer_button.isVisible());
      // The fulcrum sits at the lever-rule fraction of the bar length, measured from the bar's
      // left end, within 1 px.
      float lever_start = physics.bar_x - physics.lever_size / 2;
      assertEquals(lever_start + physics.lever_size * lever_rule / 100, physics.axis_x, 1.0);

      // A second click on the same point deselects the region and puts the axis back exactly where
      // it started.
      Sketch.click(x, y);
      assertFalse(diagram.clicked);
      assertNull(ActivePhases.left_phase);
      assertEquals(initial_axis, physics.axis_x, 0);
    }

    Sketch.click(Sketch.diagramX(40), Sketch.diagramY(100));
    // A click outside any two-phase region clears the choice and hides the slider and the answer
    // button.
    Sketch.click(Sketch.diagramX(50), Sketch.diagramY(280));
    assertFalse(diagram.clicked);
    assertNull(ActivePhases.right_phase);
    assertFalse(fraction.mass_slider.isVisible());
    assertFalse(app.buttons_controller.answer_button.isVisible());
  }

  @Test
  public void sliderMovesFractionsAndMassesAndTheLeverBalancesAtTheAnswer() {
    Sketch.click(Sketch.diagramX(40), Sketch.diagramY(100));
    RegraDaAlavanca.CustomSlider slider = fraction.mass_slider;
    // Hovers over the ball, presses it and then drags it, as a user would, to the x position for
    // 80 %.
    Sketch.mouse(MouseEvent.MOVE, slider.ball.btn_x + 5, slider.ball.btn_y + 5);
    Sketch.mouse(MouseEvent.PRESS, slider.ball.btn_x + 5, slider.ball.btn_y + 5);
    Sketch.mouse(MouseEvent.DRAG, sliderX(80), slider.ball.btn_y + 5);
    // One slider value feeds the fraction controller, both masses and the diagram; the left mass
    // is 100 minus the right mass.
    assertEquals(80, fraction.right_phase_percentage, 0.5);
    assertEquals(80, physics.physics.right_mass, 0.5);
    assertEquals(20, physics.physics.left_mass, 0.5);
    assertEquals(80, diagram.right_phase_percentage, 0.5);
    // Waits for the physics to step so that the unequal masses can tilt the lever.
    Sketch.waitFrames(15);
    assertTrue(leverAngle() < -0.1); // o lado direito, mais pesado, desce

    // At the lever-rule value p, the left mass 100 − p sits p % of the bar from the fulcrum and
    // the right mass p sits (100 − p) % from it, so the torques are equal and the lever stays
    // level.
    double answer = ActivePhases.correct_right_phase;
    Sketch.mouse(MouseEvent.DRAG, sliderX(answer), slider.ball.btn_y + 5);
    Sketch.mouse(MouseEvent.RELEASE, sliderX(answer), slider.ball.btn_y + 5);
    assertEquals(answer, physics.physics.right_mass, 1e-4);
    assertEquals(answer, slider.getValueF(), 0.4);
    Sketch.waitFrames(15);
    assertEquals(0, leverAngle(), 0.01);
  }

  @Test
  public void answerButtonAppliesTheLeverRule() {
    // This point lies in the α + L region.
    Sketch.click(Sketch.diagramX(30), Sketch.diagramY(220));
    double answer = ActivePhases.correct_right_phase;
    // Right after a region is picked, and before any answer, the fraction is 0.
    assertEquals(0, fraction.right_phase_percentage, 0);
    // The answer button writes the lever-rule value into the slider, the fraction, both masses and
    // the diagram.
    Sketch.press(app.buttons_controller.answer_button);
    assertEquals(answer, fraction.mass_slider.getValueF(), 1e-3);
    assertEquals(answer, fraction.right_phase_percentage, 1e-4);
    assertEquals(answer, physics.physics.right_mass, 1e-4);
    assertEquals(100 - answer, physics.physics.left_mass, 1e-4);
    assertEquals(answer, diagram.right_phase_percentage, 1e-4);
  }

  @Test
  public void backAndAnimationAgainKeepTheChoice() {
    // This point lies in the L + β region; the checks after the return confirm that the choice
    // survives leaving the diagram.
    Sketch.click(Sketch.diagramX(90), Sketch.diagramY(200));
    Sketch.press(app.buttons_controller.back_button_diagram);
    assertFalse(app.diagram_open);
    assertFalse(fraction.mass_slider.isVisible());
    assertTrue(app.buttons_controller.animation_button.isVisible());

    Sketch.press(app.buttons_controller.animation_button);
    assertTrue(app.diagram_open);
    assertTrue(diagram.clicked);
    assertEquals("L", ActivePhases.left_phase);
    assertTrue(fraction.mass_slider.isVisible());
    assertTrue(app.buttons_controller.answer_button.isVisible());
  }

  // Posição x do mouse que leva o slider a uma porcentagem
  int sliderX(double percentage) {
    // Maps the percentage linearly onto the slider track, so 80 % lands four fifths of the way
    // from initial_x to final_x.
    RegraDaAlavanca.CustomSlider slider = fraction.mass_slider;
    return (int) Math.round(slider.initial_x + (slider.final_x - slider.initial_x) * percentage / 100);
  }

  float leverAngle() {
    // Returns the bar's angle from its jbox2d body, in radians; a negative value means the right
    // side has gone down.
    return physics.physics.lever.bar.getBody().getAngle();
  }
}
