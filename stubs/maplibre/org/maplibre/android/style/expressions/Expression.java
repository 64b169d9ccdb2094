// Stand-in for the MapLibre Android renderer (org.maplibre.android): plain Java, no native
// rendering, no tiles. Only the classes and members the app calls.
package org.maplibre.android.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An expression kept as a value: an operator and its arguments ({@link #toArray()} gives the JSON form). */
public class Expression {
    private final String operator;
    private final Expression[] arguments;

    public Expression(String operator, Expression... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** The JSON array form, e.g. ["==", ["get", "pill"], true]. */
    public Object[] toArray() {
        List<Object> out = new ArrayList<>();
        out.add(operator);
        for (Expression a : arguments) {
            out.add(a instanceof ExpressionLiteral ? ((ExpressionLiteral) a).literal : a.toArray());
        }
        return out.toArray();
    }

    @Override
    public String toString() {
        // Arrays.deepToString leaves strings unquoted, giving for example [==, [get, pill], true].
        // MapLibre's toString gives JSON with quoted strings.
        return Arrays.deepToString(toArray());
    }

    public static Expression literal(Number number) {
        return new ExpressionLiteral(number);
    }

    public static Expression literal(String string) {
        return new ExpressionLiteral(string);
    }

    public static Expression literal(boolean bool) {
        return new ExpressionLiteral(bool);
    }

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression has(String key) {
        return new Expression("has", literal(key));
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", input);
    }

    public static Expression any(Expression... input) {
        return new Expression("any", input);
    }

    public static Expression concat(Expression... input) {
        return new Expression("concat", input);
    }

    public static Expression coalesce(Expression... input) {
        return new Expression("coalesce", input);
    }

    public static Expression toString(Expression input) {
        return new Expression("to-string", input);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Stop stop(Object stop, Object value) {
        return new Stop(stop, value);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        return new Expression("interpolate", join(new Expression[] {interpolation, number}, stops));
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("step", join(new Expression[] {input, defaultOutput}, stops));
    }

    private static Expression[] join(Expression[] head, Stop[] stops) {
        List<Expression> out = new ArrayList<>(Arrays.asList(head));
        for (Stop s : stops) {
            out.add(asExpression(s.input));
            out.add(asExpression(s.output));
        }
        return out.toArray(new Expression[0]);
    }

    private static Expression asExpression(Object value) {
        return value instanceof Expression ? (Expression) value : new ExpressionLiteral(value);
    }

    private static class ExpressionLiteral extends Expression {
        private final Object literal;

        ExpressionLiteral(Object literal) {
            super("literal");
            this.literal = literal;
        }
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Expression... arguments) {
            super(operator, arguments);
        }
    }

    public static class Stop {
        private final Object input;
        private final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
