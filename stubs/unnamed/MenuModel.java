package unnamed;

// Stand-in for a UI library's menu model (the menu whose items are shown).
public class MenuModel {
}
