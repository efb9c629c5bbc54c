// Stand-in for afinal's FinalDb: only a field type in the app.
package net.tsz.afinal;

public class FinalDb {}
